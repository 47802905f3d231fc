/*
 * Launch screen that decides where the app starts. It first makes sure a file-provider authority
 * is saved, then checks the stored user id. With a user id it opens MainActivity after 300 ms.
 * Without one it asks WelcomeActivityPermissionsDispatcher for READ_PHONE_STATE, requests a
 * visitor account keyed by the device id, saves the returned user id with the visitor flag, and
 * then opens MainActivity. A refused permission or a failed request closes the screen instead.
 */
package dp.weige.com.yeshijie.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.base.BaseActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.VisitorAccountModel;
import dp.weige.com.yeshijie.request.VisitorAccoutRequest;
import dp.weige.com.yeshijie.utils.ActivityUtil;
import dp.weige.com.yeshijie.utils.DeviceUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 欢迎页面
 * 检测是否保存用户信息
 * 有就直接跳首页
 * 没有就先获取游客账号再跳首页
 */

@RuntimePermissions
public class WelcomeActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call; it serves as the
     * view whose postDelayed schedules the jump to MainActivity.
     */
    @BindView(R.id.image)
    ImageView image;

    private ToastUtil toastUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        ButterKnife.bind(this);

        toastUtil = new ToastUtil(WelcomeActivity.this);

        // Runs on every launch, before the user-id branch, so the authority is stored for visitors
        // and logged-in users alike.
        initFileProvider();

        //没有用户ID时获取游客账号
        if (TextUtils.isEmpty(SPUtils.getUserId(this))) {
            // The device id needs READ_PHONE_STATE, so this goes through the dispatcher.
            // onGetVisitorAccount runs at once if the permission is already held, and otherwise
            // only after the user grants it.
            WelcomeActivityPermissionsDispatcher.onGetVisitorAccountWithPermissionCheck(WelcomeActivity.this);
        } else {
            // A stored user id skips the network call; the welcome image stays on screen for 300
            // ms before leaving.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //跳转主页
                    toMainActivity();
                }
            }, 300);
        }
    }

    private void initFileProvider() {
        // Writes the authority only when none is saved, so a value already stored is never
        // overwritten.
        if (TextUtils.isEmpty(SPUtils.getAppFileProvider(this))) {
            SPUtils.saveAppFileProvider(this, "dp.weige.com.yeshijie.fileprovider");
        }
    }

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the welcome screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
    }


    private void getVisitorAccount() {
        VisitorAccoutRequest request = new VisitorAccoutRequest();
        request.setDevice_id(DeviceUtil.getDeviceId(this));
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body is ignored; the screen neither finishes nor navigates.
                if (result != null) {
                    handleAccoutResult(result);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String error) {
                // No user id is saved on failure, so the next launch takes the visitor-account
                // path again.
                toastUtil.showToastLong(error);
                finish();
            }
        });
        request.getDataFromServer(WelcomeActivity.this);
    }

    private void handleAccoutResult(String data) {
        Gson gson = new Gson();
        // A null model, which Gson returns for empty input, skips both the save and the
        // navigation.
        final VisitorAccountModel visitorAccountModel = gson.fromJson(data, VisitorAccountModel.class);
        if (visitorAccountModel != null) {
            // Saving the id before navigating makes later launches take the delayed branch in
            // onCreate.
            SPUtils.saveUserId(this, visitorAccountModel.getUser_id());
            SPUtils.setIsVisitor(this, true);
            toMainActivity();
        }
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void onGetVisitorAccount() {
        getVisitorAccount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void onPhonePerShowRationale(final PermissionRequest request) {
        // The dialog cannot be cancelled and has only a confirm button, so the only way out is
        // request.proceed(), which shows the system permission prompt.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_permission_title)
                .setMessage("应用程序需要获取您的IMEI码,IMEI码仅用于用户未登录时能正常加载app中的图片信息,请放心")
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).create().show();
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void onPhonePerDenied() {
        // A plain denial closes every activity, so the app does not continue without the
        // permission.
        Toast.makeText(this, "权限获取失败,应用将退出", Toast.LENGTH_LONG).show();
        ActivityUtil.getInstance().finishAllActivity();
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void onPhonePerNerverAskAgain() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_permission_title)
                .setMessage("应用程序无法获取您的【IMEI码】,您可通过系统设置界面打开软件的权限列表,手动开启【电话】权限。")
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityUtil.getInstance().finishAllActivity();
                    }
                })
                .setPositiveButton(R.string.dialog_permission_nerver_ask_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_APPLICATION_SETTINGS opens the system application settings list.
                        // All activities are then closed, so the app starts again from this screen
                        // when relaunched.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivity(intent);
                        ActivityUtil.getInstance().finishAllActivity();
                    }
                }).create().show();
    }
}
