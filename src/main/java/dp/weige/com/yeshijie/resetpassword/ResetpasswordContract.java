/*
 * Declares the two sides of the reset flow. The Presenter takes the view's requests to send a
 * code, check it and reset the password. The View receives one success and one failure callback
 * for each of those three requests.
 */
package dp.weige.com.yeshijie.resetpassword;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class ResetpasswordContract {

    interface Presenter extends BasePresenter<View> {
        void getVerificationCode(Context context,String phoneNum,boolean isRegister);

        /**
         * isRegister is true for a registration code, false for password recovery.
         */
        void checkVerificationCode(Context context, String phone, boolean isRegister, String code);

        /**
         * captcha carries the code the user typed. Unlike the two code methods, no registration
         * flag is passed here.
         */
        void resetPassword(Context context, String phoneNum, String password, String captcha);
    }

    interface View extends BaseView {
        void onSendVarifyCodeSuccess(String data);

        void onSendVarifyCodeFailed(int code, String reason);

        void onVerificationCodeRight(String data);

        void onVerificationCodeFailed(int code, String reason);

        void onResetPasswordSuccess(UserInfoModel data);

        void onResetPasswordFailed(int code, String reason);
    }
}
