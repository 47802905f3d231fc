/*
 * Settings screen with back, logout and update-check actions. The logout entry is hidden when the
 * stored visitor flag is set. Logging out unbinds the push alias for the stored user id, opens the
 * login screen, clears stored preferences and finishes every activity except login.
 */
package dp.weige.com.yeshijie.support.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.utils.ActivityUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.VersionManager;

public class SettingActivity extends MVPBaseActivity<SettingContract.View, SettingPresenter> implements SettingContract.View {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.txtLogout)
    TextView txtLogout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        setTitle();
        setLeftImg();

        setLogoutButton();
    }

    private void setTitle() {
        title.setText(getString(R.string.txt_setting));
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }

    private void setLogoutButton() {
        // GONE also removes the view's layout space. For non-visitors, the visibility from the
        // layout file is kept.
        boolean isVisitor = SPUtils.getIsVisitor(this);

        if (isVisitor) {
            txtLogout.setVisibility(View.GONE);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.leftButton, R.id.txtLogout, R.id.check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // Order matters here. unbindAlias reads the user id from preferences, so it must run
            // before SPUtils.clear wipes them. The login screen is also started before the other
            // activities are finished.
            case R.id.txtLogout:
                unbindAlias();
                LoginActivity.startActivity(this, false);
                SPUtils.clear(SettingActivity.this);
                ActivityUtil.getInstance().finishAllActivityExceptLogin();
                break;
            case R.id.check:
                // The update check is handed entirely to VersionManager, and this screen does
                // nothing with its outcome.
                VersionManager.checkUpdate();
                break;
            default:
                break;
        }
    }

    private void unbindAlias() {
        PushManager.getInstance().getClientid(this);
        // The push alias unbound here is the stored user id, read from preferences, which is why
        // this must run before they are cleared.
        PushManager.getInstance().unBindAlias(this, SPUtils.getUserId(this), false, SPUtils.getUserId(this));
    }
}
