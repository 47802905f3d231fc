/*
 * Shows the phone-and-password login screen, checks both fields locally and passes valid input to
 * LoginPresenter, then acts on the result. On success it stores the user id, media prefix, user
 * info and the entered credentials, and reports the login through TCAgent. It then either opens
 * MainActivity or, when started from a login dialog, posts a LoginUserChangedEvent, and it
 * finishes in both cases. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy; while registered it closes itself on any FinishActivityEvent not marked as coming
 * from login.
 */
package dp.weige.com.yeshijie.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.register.RegisterActivity;
import dp.weige.com.yeshijie.resetpassword.ResetpasswordActivity;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.FinishActivityEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.utils.DensityUtil;
import dp.weige.com.yeshijie.utils.RegexUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.StatusBarUtil;
import dp.weige.com.yeshijie.utils.UserUtils;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends MVPBaseActivity<LoginContract.View,LoginPresenter> implements LoginContract.View{

    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.rightText)
    TextView rightText;
    @BindView(R.id.mPhone)
    EditText mPhone;
    @BindView(R.id.mPhoneInput)
    TextInputLayout mPhoneInput;
    @BindView(R.id.img_eyes)
    ImageView imgEyes;
    @BindView(R.id.mPassword)
    EditText mPassword;
    @BindView(R.id.mPasswordInput)
    TextInputLayout mPasswordInput;
    @BindView(R.id.lineal_eyes)
    LinearLayout lineal_eyes;

    /**
     * Decides what happens after a successful login: false opens MainActivity, true only posts
     * LoginUserChangedEvent.
     */
    private boolean fromLoginDialog;
    /**
     * Holds the trimmed phone number and password from the last login() pass, because loginSuccess
     * saves them later.
     */
    private String phoneNum;
    private String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//设置状态栏全透明
        StatusBarUtil.StatusBarLightMode(this);   //状态栏亮色且黑字
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // A launch without the extra reads as false, so it leads to MainActivity after login.
        fromLoginDialog = getIntent().getBooleanExtra("fromLoginDialog", false);
        initView();
    }
    public static void startActivity(Context context, boolean fromLoginDialog){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("fromLoginDialog",fromLoginDialog);
        context.startActivity(intent);
    }
    private void initView() {
        // Tag "0" means the password is hidden and "1" means it is shown; switchEyes flips between
        // the two.
        imgEyes.setTag("0");
        setLeftImg();
        setRightText();
    }
    private void setLeftImg() {
        if (leftImg != null) {
            leftImg.setImageResource(R.mipmap.ic_back_black);
            leftButton.setVisibility(View.VISIBLE);
        }
    }
    private void setRightText() {
        if (rightText != null) {
            rightText.setText(getResources().getString(R.string.txt_register));
            rightText.setVisibility(View.VISIBLE);
        }
    }
    @OnClick({R.id.rightButton, R.id.lineal_eyes, R.id.mLogin, R.id.leftButton, R.id.mResetPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rightButton:
                toRegisterActivity();
                break;
            case R.id.lineal_eyes:
                switchEyes();
                break;
            case R.id.mLogin:
                login();
                break;
            case R.id.leftButton:
                finish();
                break;
            case R.id.mResetPassword:
                toResetPasswordWordActivity();
                break;
        }
    }
    private void switchEyes() {
        // "0".equals(...) is also false for a null tag, so any tag other than "0" takes the hide
        // branch.
        if ("0".equals(imgEyes.getTag())) {
            imgEyes.setTag("1");
            imgEyes.setImageResource(R.mipmap.ic_eyes_open);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Puts the cursor at the trimmed text's length, which is the end unless the text ends
            // in spaces.
            mPassword.setSelection(mPassword.getText().toString().trim().length());
        } else {
            imgEyes.setTag("0");
            imgEyes.setImageResource(R.mipmap.ic_eyes_close);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setSelection(mPassword.getText().toString().trim().length());
        }
    }
    private void toResetPasswordWordActivity() {
        startActivity(new Intent(this, ResetpasswordActivity.class));
    }
    /**
     * Horizontal padding is fixed at 5dp. The bottom value is in dp and is converted to pixels,
     * e.g. 10 becomes dip2px(this, 10).
     */
    private void setEyesPaddingBottom(int paddingBottom) {
        if (lineal_eyes != null) {
            lineal_eyes.setPadding(DensityUtil.dip2px(this, 5), 0,DensityUtil.dip2px(this, 5),
                    DensityUtil.dip2px(this, paddingBottom));
        }
    }
    /**
     * Checks run in order: phone empty, phone format, password empty, password format. The first
     * failure shows its error and stops, so doLogin runs only when all four pass.
     */
    private void login() {
        phoneNum = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneInput.setError(getString(R.string.error_phone_number_can_not_empty));
        } else {
            if (!RegexUtil.checkMobile(phoneNum)) {
                mPhoneInput.setError(getString(R.string.error_phone_number));
            } else {
                // The phone error is cleared only once the phone passes, and the password error
                // only once the password passes.
                mPhoneInput.setErrorEnabled(false);
                password = getPassword();
                if (TextUtils.isEmpty(password)) {
                    mPasswordInput.setError(getString(R.string.error_password_can_not_empty));
                    // While a password error is shown, the eye toggle gets 10dp of bottom padding;
                    // it goes back to 0 when the password is accepted.
                    setEyesPaddingBottom(10);
                } else {
                    if (!RegexUtil.checkPasswork(password)) {
                        mPasswordInput.setError(getString(R.string.error_password));
                        setEyesPaddingBottom(10);
                    } else {
                        mPasswordInput.setErrorEnabled(false);
                        setEyesPaddingBottom(0);
                        doLogin(phoneNum, password);
                    }
                }
            }
        }
    }
    private String getPhoneNumber() {
        return mPhone.getText().toString().trim();
    }
    private String getPassword() {
        // Trimming drops leading and trailing spaces before the password is checked, hashed and
        // saved.
        return mPassword.getText().toString().trim();
    }
    private void doLogin(String phoneNum, String password) {
        mPresenter.doLogin(this, phoneNum, password);
    }
    private void toRegisterActivity() {
        startActivity(new Intent(this, RegisterActivity.class));
    }
    @Override
    public void loginSuccess(UserInfoModel data) {
        Toasty.success(this, "登录成功!", Toast.LENGTH_LONG).show();
        // FinishActivityEvent(true) is posted. This activity's own onEvent ignores it because
        // isFromLogin is true, so only other subscribers can act on it.
        sendMessageToFinishActivity();
        SPUtils.setIsVisitor(this, false);
        // data may be null. The user id and media prefix are saved only when present, but
        // saveUserInfo below still receives data as it is.
        if (data != null) {
            if (data.getUser() != null) {
                SPUtils.saveUserId(this, data.getUser().getId());
            }
            if (data.getBuckets() != null) {
                SPUtils.saveMediaPrefix(this, data.getBuckets());
            }
        }
        UserUtils.saveUserInfo(this, data);
        // Saves the trimmed phone number and the password as typed; the MD5 form is only used
        // inside LoginPresenter.
        SPUtils.saveUserLoginInfo(this, phoneNum, password);
        // Without a user object, the phone number stands in for both the account id and the mobile
        // sent to TCAgent.
        if (data != null && data.getUser() != null) {
            TCAgent.onLogin(data.getUser().getId(), TDAccount.AccountType.REGISTERED, data.getUser().getMobile());
        } else {
            TCAgent.onLogin(phoneNum, TDAccount.AccountType.REGISTERED, phoneNum);
        }
        if (!fromLoginDialog){
            toMainActivity();
        }else{
            notifyLoginUserHasChanged();
        }
        // Runs on both paths, so the login screen never stays open after a success.
        finish();
    }
    private void notifyLoginUserHasChanged() {
        EventBus.getDefault().post(new LoginUserChangedEvent());
    }

    private void sendMessageToFinishActivity() {
        FinishActivityEvent event = new FinishActivityEvent(true);
        EventBus.getDefault().post(event);
    }
    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    public void loginFailed(int code, String reason) {
        Toasty.error(this, reason, Toast.LENGTH_LONG).show();
    }
    /**
     * MAIN mode delivers the event on the UI thread, where finish() is called. A
     * FinishActivityEvent from another screen (isFromLogin false) closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof FinishActivityEvent) {
            FinishActivityEvent finishActivityEvent = (FinishActivityEvent) event;
            if (!finishActivityEvent.isFromLogin()) {
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so the destroyed activity no
        // longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
