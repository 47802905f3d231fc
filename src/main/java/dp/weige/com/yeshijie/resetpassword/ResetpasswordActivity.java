/*
 * Drives the password-reset screen: the user enters a phone number, requests a code, types the
 * code and a new password twice, then submits. Text-change callbacks keep four emptiness flags
 * that decide whether submit is enabled, and the phone flag also enables the code button. Requests
 * go to the presenter, whose results come back through the View callbacks. Submit first asks the
 * server to check the code, and only on success are the phone, the passwords and their match
 * checked locally before the reset request is sent. A handler-posted runnable runs the sixty-step
 * resend countdown, and onDestroy cancels it.
 */
package dp.weige.com.yeshijie.resetpassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.utils.RegexUtil;
import dp.weige.com.yeshijie.utils.StatusBarUtil;
import dp.weige.com.yeshijie.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class ResetpasswordActivity extends MVPBaseActivity<ResetpasswordContract.View, ResetpasswordPresenter> implements ResetpasswordContract.View {


    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.mPhone)
    EditText mPhone;
    @BindView(R.id.mVerificationCode)
    EditText mVerificationCode;
    @BindView(R.id.mObtainCode)
    TextView mObtainCode;
    @BindView(R.id.mPassword)
    EditText mPassword;
    @BindView(R.id.mPasswordAgain)
    EditText mPasswordAgain;
    @BindView(R.id.mSubmit)
    TextView mSubmit;
    private ToastUtil toastUtil;
    /**
     * Each flag is true while its field is empty. They start true because every field starts
     * blank, so submit stays disabled until all four fields have text.
     */
    private boolean isPhoneNumIsNull = true;
    private boolean isVerificationCodeIsNull = true;
    private boolean isPasswordIsNull = true;
    private boolean isPasswordAgainIsNull = true;
    private MyHandler myHandler;
    /**
     * Seconds left in the resend countdown. The runnable decrements it before showing it and puts
     * it back to 60 when it reaches zero.
     */
    private int registerCountDownTime = 60;
    /**
     * True from a code request until that request fails or the countdown ends. While it is set,
     * taps on the code button only show a warning, which blocks repeat requests even if typing in
     * the phone field re-enables the button mid-countdown.
     */
    private boolean isGetCodeBtClicked;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // startCountDown recreates the handler if it is null, so the countdown does not depend on
        // this line having run.
        myHandler = new MyHandler(this);
        setLeftImg();
        initToastUtil();
    }

    private void setLeftImg() {
        if (leftImg != null) {
            leftImg.setImageResource(R.mipmap.ic_back_black);
        }
    }

    /**
     * 获取手机号
     */
    private String getPhoneNum() {
        return mPhone.getText().toString().trim();
    }

    private void initToastUtil() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil(this);
        }
    }

    /**
     * 获取验证码
     */
    private String getCode() {
        return mVerificationCode.getText().toString().trim();
    }

    /**
     * 获取密码
     */
    private String getPassword() {
        return mPassword.getText().toString().trim();
    }
    /**
     * 获取确认密码
     */
    private String getPasswordAgain() {
        return mPasswordAgain.getText().toString().trim();
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        String phone = getPhoneNum();
        // The number is validated before the busy flag is set, so an invalid number leaves the
        // button usable for another try. The false argument selects the recovery code type.
        if (RegexUtil.checkMobile(phone)) {
            isGetCodeBtClicked = true;
            mPresenter.getVerificationCode(this, getPhoneNum(),false);
        } else {
            toastUtil.showToastLong("输入的手机号码无效");
        }
    }

    @OnTextChanged(R.id.mPhone)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This uses the raw length, so spaces count as content here even though the getters trim
        // them.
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

    @OnTextChanged(R.id.mPasswordAgain)
    public void onTextChanged3(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            isPasswordAgainIsNull = false;
        } else {
            isPasswordAgainIsNull = true;
        }
        changeSubmitBtStatus();
    }

    /**
     * Submit is enabled only when all four flags are false. For example, with phone, code and the
     * first password filled but the confirmation empty, the button stays disabled.
     */
    private void changeSubmitBtStatus() {
        if (isPhoneNumIsNull || isPasswordIsNull || isPasswordAgainIsNull || isVerificationCodeIsNull) {
            mSubmit.setEnabled(false);
        } else {
            mSubmit.setEnabled(true);
        }
    }
    @Override
    public void onSendVarifyCodeSuccess(String data) {
        toastUtil.showToastLong("验证码发送成功");
        // The countdown starts only after the server reports a successful send, not when the
        // button is tapped.
        startCountDown();
    }

    @Override
    public void onSendVarifyCodeFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
        // Clearing the busy flag lets the user retry at once, because no countdown was started.
        isGetCodeBtClicked = false;
    }

    /**
     * Runs after the server accepts the code. The local checks happen only then, and each failing
     * check returns before resetPassword is called.
     */
    @Override
    public void onVerificationCodeRight(String data) {
        if (!RegexUtil.checkMobile(getPhoneNum())) {
            toastUtil.showToastLong("输入的手机号码无效");
            return;
        }
        if (TextUtils.isEmpty(getPassword())) {
            toastUtil.showToastLong("请填写新密码");
            return;
        }
        if (TextUtils.isEmpty(getPasswordAgain())) {
            toastUtil.showToastLong("请填写二次确认密码");
            return;
        }
        // Compares the trimmed texts, so passwords that differ only by leading or trailing spaces
        // count as equal, and the trimmed value is what gets sent.
        if (getPassword().equals(getPasswordAgain())){
            mPresenter.resetPassword(this,getPhoneNum(),getPassword(),getCode());
        }else {
            toastUtil.showToastLong("两次填写的密码不一致,请检查");
            return;
        }
    }
    @Override
    public void onVerificationCodeFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }
    @Override
    public void onResetPasswordSuccess(UserInfoModel data) {
        toastUtil.showToastLong("密码重置成功");
        finish();
    }

    @Override
    public void onResetPasswordFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        if (myHandler == null) {
            myHandler = new MyHandler(this);
        }
        // post runs the first tick without delay, so the label shows 59s at once.
        myHandler.post(registerCountDownRunnable);
    }


    @OnClick({R.id.leftButton, R.id.mObtainCode, R.id.mSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mObtainCode://获取验证码
                if (!isGetCodeBtClicked) {
                    getVerificationCode();
                } else {
                    toastUtil.showToastLong("正在请求验证码,请勿重复请求");
                }
                break;
            case R.id.mSubmit:
                submit();
                break;
        }
    }

    /**
     * 提交检查验证码
     */
    private void submit() {
        // The false argument picks the recovery code type, which matches the send request in
        // getVerificationCode.
        mPresenter.checkVerificationCode(this,getPhoneNum(),false,getCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it does not keep the closed screen alive.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity only through a weak reference. The countdown uses posted runnables, so
     * handleMessage just defers to the default Handler behaviour.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ResetpasswordActivity> mActivity;

        public MyHandler(ResetpasswordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Each tick disables the button, decrements the counter, shows it, and re-posts itself after
     * 1000 ms while time remains. Starting from 60, the ticks show 59s down to 0s: sixty runs
     * spanning about 59 seconds. The zero tick then restores the counter, the busy flag, the
     * button and its label.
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
                isGetCodeBtClicked = false;
                mObtainCode.setEnabled(true);
                mObtainCode.setText("获取");
            }
        }
    };
}
