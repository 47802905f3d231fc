package dp.weige.com.yeshijie.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.bugly.beta.Beta;

import dp.weige.com.yeshijie.R;

/**
 * 版本升级 (Bugly Beta) and the app's version code
 */
public class VersionManager {
    private static VersionManager instance;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /**
     * 升级配置: check on start and then at most once a minute, notification icons, and the
     * dialog shown again when the user comes back to the app.
     */
    public static void initAppUpdateConfig() {
        Beta.autoCheckUpgrade = true;
        Beta.upgradeCheckPeriod = 60 * 1000;
        Beta.initDelay = 1000;
        Beta.largeIconId = R.mipmap.ic_logo;
        Beta.smallIconId = R.mipmap.ic_logo;
        Beta.showInterruptedStrategy = true;
    }

    /**
     * 手动检查更新 (Bugly shows its toasts and the upgrade dialog)
     */
    public static void checkUpdate() {
        Beta.checkUpgrade();
    }

    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
