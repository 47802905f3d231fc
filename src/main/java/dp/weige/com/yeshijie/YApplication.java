/*
 * Sets up process-wide services when the app starts: multidex and the Tinker hot-patch runtime in
 * attachBaseContext, then in onCreate the activity lifecycle listener, the LitePal database, the
 * install channel, the video player engine, Bugly crash and upgrade reporting, and the app update
 * configuration. The channel field is shared by saveChannelAndCode and initBugly, so it must be
 * set before either runs. The upgrade dialog uses a custom layout, and a lifecycle listener fills
 * in the version text whenever the dialog resumes.
 */
package dp.weige.com.yeshijie;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import dp.weige.com.yeshijie.support.listener.ActivityLifecycleListener;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.VersionManager;

import jiaozivideoplayer.JZMediaIjkplayer;
import jiaozivideoplayer.JZMediaManager;
import jiaozivideoplayer.JZVideoPlayer;

import org.litepal.LitePal;

public class YApplication extends Application{
    private static String TAG = "YApplication";

    /**
     * Passed to Bugly both as the development-device flag and as the debug flag of Bugly.init;
     * this class never assigns it.
     */
    private boolean isDebug;
    /**
     * Stored in shared preferences and handed to Bugly as the app channel; after onCreate it
     * always holds the fixed value.
     */
    private String channel;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        LitePal.initialize(this);
        channel=WalleChannelReader.getChannel(getApplicationContext());
        // 渠道固定写死，覆盖 Walle 读取的渠道
        channel = "yeshijie";
        saveChannelAndCode();
        configIjkplayer();
        initBugly();
        VersionManager.initAppUpdateConfig();
    }

    /**
     * The upgrade layout and its dialog listener are assigned before Bugly.init, and so are the
     * development flag and the channel, so the upgrade dialog and the reports use them.
     */
    private void initBugly() {
        Beta.upgradeDialogLayoutId = R.layout.app_upgrade_dialog;
        registerUpgradeDialogLifecycleListener();
        Bugly.setIsDevelopmentDevice(this,isDebug);
        Bugly.setAppChannel(this, channel);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", isDebug);
    }

    /**
     * An empty channel writes nothing, so any value saved earlier stays in place; the version code
     * is written on every start.
     */
    private void saveChannelAndCode() {
        if(!TextUtils.isEmpty(channel))
            SPUtils.put(this,"key_app_channel",channel);
        SPUtils.put(this,"key_app_version_code",VersionManager.getInstance().getVersionCode(this));
    }

    /**
     * Routes playback through the Ijkplayer engine, turns off saving of playback position, and
     * keeps fullscreen video in portrait.
     */
    private void configIjkplayer() {
        //Ijkplayer
        JZMediaManager.instance().jzMediaInterface = new JZMediaIjkplayer();
        JZVideoPlayer.SAVE_PROGRESS=false;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // you must install multiDex whatever tinker is installed!
        MultiDex.install(base);
        Beta.installTinker();
    }

    private void registerUpgradeDialogLifecycleListener() {
        // 升级弹窗生命周期回调，onResume 时填充版本号
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onCreate");
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onStart");
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onResume");
                if (upgradeInfo != null) {
                    TextView txtVersion=view.findViewById(R.id.txtVersion);
                    txtVersion.setText(String.format(getString(R.string.txt_version),upgradeInfo.versionName));
                }
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onPause");
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onStop");
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                Log.e(TAG, "onDestory");
            }
        };
    }
}
