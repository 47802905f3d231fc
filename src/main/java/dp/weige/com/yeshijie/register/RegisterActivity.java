/*
 * Phone sign-up screen. The user requests an SMS code, which starts a 60-second countdown on the
 * code button, then fills in the code and password. Submit first verifies the code through the
 * presenter and registers only after that succeeds. On success it stores the returned user data
 * and login details and posts a FinishActivityEvent. It then opens MainActivity, or, when started
 * from the login dialog, posts LoginUserChangedEvent instead. The activity listens on EventBus
 * between onStart and onStop and closes when a FinishActivityEvent from login arrives.
 */
package dp.weige.com.yeshijie.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.support.UserLicenseActivity;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.FinishActivityEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.utils.RegexUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.StatusBarUtil;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.utils.UserUtils;

import es.dmoral.toasty.Toasty;

import httputils.exception.HttpException;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends MVPBaseActivity<RegisterContract.View, RegisterPresenter> implements RegisterContract.View {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.rightText)
    TextView rightText;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.mPhone)
    EditText mPhone;
    @BindView(R.id.mPassword)
    EditText mPassword;
    @BindView(R.id.mObtainCode)
    TextView mObtainCode;
    @BindView(R.id.mVerificationCode)
    EditText mVerificationCode;
    @BindView(R.id.mTermsOfService)
    TextView mTermsOfService;
    @BindView(R.id.mSubmit)
    TextView mSubmit;
    @BindView(R.id.mInviteCode)
    EditText mInviteCode;
    /**
     * All three start true because the fields start empty, which keeps submit disabled until each
     * watcher reports text.
     */
    private boolean isPhoneNumIsNull = true;
    private boolean isVerificationCodeIsNull = true;
    private boolean isPasswordIsNull = true;
    /**
     * Seconds left. The runnable decrements before displaying, so the first tick shows "59s" and
     * the last shows "0s" just before the value resets to 60.
     */
    private int registerCountDownTime = 60;
    private MyHandler myHandler;
    private String phoneNum;
    private String password;
    private ToastUtil toastUtil;
    /**
     * 是否点击了获取验证码按钮
     */
    private boolean isGetCodeBtClicked;
    /**
     * Reposts itself every 1000 ms while time remains. It disables the code button on every tick,
     * so if editing the phone field re-enables it mid-countdown, the next tick disables it again.
     */
    private Runnable registerCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mObtainCode.setEnabled(false);
            registerCountDownTime--;
            mObtainCode.setText(registerCountDownTime + "s");
            if (registerCountDownTime > 0) {
                myHandler.postDelayed(registerCountDownRunnable, 1000);

            } else {
                registerCountDownTime = 60;
                // Clearing the flag here is what allows the next click to request a fresh code.
                isGetCodeBtClicked = false;
                mObtainCode.setEnabled(true);
                mObtainCode.setText("获取");
            }
        }
    };
    /**
     * Read from the launching intent; chooses the navigation after a successful registration.
     */
    private boolean fromLoginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        toastUtil = new ToastUtil(this);
        // Defaults to false when the extra is absent.
        fromLoginDialog = getIntent().getBooleanExtra("fromLoginDialog", false);
        initView();
        // Created after the views are ready; startCountDown also creates one if it is still
        // missing.
        myHandler = new MyHandler(this);

    }

    private void initView() {
        setLeftImg();
        setRightText();
    }

    /**
     * Puts the flag into the extra that onCreate reads back.
     */
    public static void startActivity(Context context, boolean fromLoginDialog) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("fromLoginDialog", fromLoginDialog);

        context.startActivity(intent);
    }


    private void setLeftImg() {
        if (leftImg != null) {
            leftImg.setImageResource(R.mipmap.ic_back_black);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private void setRightText() {
        if (rightText != null) {
            rightText.setText("登录");
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a code only for a number that passes RegexUtil.checkMobile. The flag is set before
     * the request, so repeated taps are refused until a failure clears it or the countdown ends.
     */
    private void getVerificationCode() {
        // This local hides the phoneNum field, which is assigned only once the code has been
        // verified.
        String phoneNum = getPhoneNum();
        if (RegexUtil.checkMobile(phoneNum)) {
            isGetCodeBtClicked = true;
            mPresenter.getVerificationCode(this, getPhoneNum(), true);
        } else {
            toastUtil.showToastLong("输入的手机号码无效");
        }

    }

    private String getPhoneNum() {
        return mPhone.getText().toString().trim();
    }

    private String getPassword() {
        return mPassword.getText().toString().trim();
    }

    private String getCaptcha() {
        return mVerificationCode.getText().toString().trim();
    }

    private String getInviteCode() {
        return mInviteCode.getText().toString().trim();
    }

    /**
     * A non-empty phone field also enables the code button, and an empty one disables it.
     */
    @OnTextChanged(R.id.mPhone)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            isPhoneNumIsNull = false;
            mObtainCode.setEnabled(true);
        } else {
            isPhoneNumIsNull = true;
            mObtainCode.setEnabled(false);
        }
        changeSubmitBtStatus();
    }

    @OnTextChanged(R.id.mVerificationCode)
    public void onTextChanged1(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            isVerificationCodeIsNull = false;
        } else {
            isVerificationCodeIsNull = true;
        }
        changeSubmitBtStatus();
    }

    @OnTextChanged(R.id.mPassword)
    public void onTextChanged2(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            isPasswordIsNull = false;
        } else {
            isPasswordIsNull = true;
        }
        changeSubmitBtStatus();
    }

    /**
     * Submit is enabled only when phone, code, and password are all non-empty; the invite code is
     * optional and not checked.
     */
    private void changeSubmitBtStatus() {
        if (isPhoneNumIsNull || isPasswordIsNull || isVerificationCodeIsNull) {
            mSubmit.setEnabled(false);
        } else {
            mSubmit.setEnabled(true);
        }
    }

    @OnClick({R.id.leftButton, R.id.rightButton, R.id.mObtainCode, R.id.mTermsOfService, R.id.mSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                toLoginActivity();
                break;
            case R.id.mObtainCode:
                // While a request or countdown is active, tapping only shows a toast.
                if (!isGetCodeBtClicked) {
                    getVerificationCode();
                } else {
                    toastUtil.showToastLong("正在请求验证码,请勿重复请求");
                }
                break;
            case R.id.mTermsOfService:
                toUserLicenseActivity();
                break;
            case R.id.mSubmit:
                submit();
                break;
        }
    }

    private void toLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void toUserLicenseActivity() {
        startActivity(new Intent(this, UserLicenseActivity.class));
    }

    /**
     * Submit only verifies the code; registration follows in onVerificationCodeRight.
     */
    private void submit() {
        mPresenter.checkVerificationCode(this, getPhoneNum(), true, getCaptcha());
    }

    @Override
    public void onSendVarifyCodeSuccess(String data) {
        toastUtil.showToastLong("验证码发送成功");
        // The countdown starts only after the server confirms the code was sent.
        startCountDown();
    }

    private void startCountDown() {
        // Recreated if it is missing so the countdown can always be posted.
        if (myHandler == null) myHandler = new MyHandler(this);
        myHandler.post(registerCountDownRunnable);

    }

    @Override
    public void onSendVarifyCodeFailed(int code, HttpException error, String reason) {
        // Resets the guard so the user can retry right away, since no countdown was started.
        isGetCodeBtClicked = false;
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onVerificationCodeRight(String data) {
        // Phone and password are captured here so that onRegiestSuccess saves the same values that
        // were sent, even if the fields change while the request is in flight.
        phoneNum = getPhoneNum();
        password = getPassword();
        mPresenter.register(this, phoneNum, password, getCaptcha(), getInviteCode());
    }

    @Override
    public void onVerificationCodeFailed(int code, HttpException error, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onRegiestSuccess(UserInfoModel data) {
        Toasty.success(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
        // This activity's own onEvent finishes only for events whose isFromLogin() is true.
        sendMessageToFinishActivity();
        SPUtils.setIsVisitor(this, false);
        // The user id and media prefix are each saved only when the server returned them.
        if (data != null) {
            if (data.getUser() != null)
                SPUtils.saveUserId(this, data.getUser().getId());
            if (data.getBuckets() != null)
                SPUtils.saveMediaPrefix(this, data.getBuckets());
        }
        UserUtils.saveUserInfo(RegisterActivity.this, data);
        SPUtils.saveUserLoginInfo(this, phoneNum, password);
        // Analytics uses the server's user id and mobile when present; otherwise it uses the
        // entered phone number for both.
        if (data != null && data.getUser() != null)
            TCAgent.onRegister(data.getUser().getId(), TDAccount.AccountType.REGISTERED, data.getUser().getMobile());
        else
            TCAgent.onRegister(getPhoneNum(), TDAccount.AccountType.REGISTERED, getPhoneNum());
        // When started from the login dialog, no new screen opens; the event lets listeners such
        // as the user-center fragment reload.
        if (!fromLoginDialog) {
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            notifyLoginUserHasChanged();
        }
        // Runs in both branches, so this screen always closes after a successful registration.
        finish();
    }

    private void notifyLoginUserHasChanged() {
        EventBus.getDefault().post(new LoginUserChangedEvent());

    }

    @Override
    public void onRegiestFailed(int code, HttpException error, String reason) {
        Toasty.error(RegisterActivity.this, reason, Toast.LENGTH_LONG).show();
    }

    private void sendMessageToFinishActivity() {
        FinishActivityEvent event = new FinishActivityEvent(false);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // A null token removes every pending callback and message, including a countdown still
            // in progress.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity only through a weak reference. It adds no message handling and here is
     * used just to post, delay, and remove the countdown runnable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RegisterActivity> mActivity;

        public MyHandler(RegisterActivity activity) {
            mActivity = new WeakReference<RegisterActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Delivered on the main thread at priority 100; it closes the screen only when the event came
     * from the login flow.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof FinishActivityEvent && ((FinishActivityEvent) event).isFromLogin()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is limited to the started period, so finish events posted while this screen
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
