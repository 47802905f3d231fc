/*
 * Defines the contract between the registration screen and its presenter for three server calls:
 * sending a verification code, checking it, and registering. The Presenter starts each call from
 * user input. The View gets exactly one success or failure callback per call.
 */
package dp.weige.com.yeshijie.register;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

import httputils.exception.HttpException;

public class RegisterContract {
    interface View extends BaseView {

        void onRegiestSuccess(UserInfoModel userInfoModel);

        /**
         * Receives the raw response string of the send-code request unchanged.
         */
        void onSendVarifyCodeSuccess(String data);

        void onVerificationCodeRight(String data);

        /**
         * Failure callbacks receive the response code, the exception and the reason as
         * the request layer delivers them.
         */
        void onRegiestFailed(int responseCode, HttpException error, String reason);

        void onSendVarifyCodeFailed(int responseCode, HttpException error, String reason);

        void onVerificationCodeFailed(int responseCode, HttpException error, String reason);

    }

    interface Presenter extends BasePresenter<View> {

        /**
         * isRegiest selects the code purpose that is sent to the server with the phone number.
         */
        void getVerificationCode(Context context, String phone , boolean isRegiest);

        void checkVerificationCode(Context context, String phone , boolean isRegiest ,String verificationCode);

        /**
         * inviteCode may be null or empty. The implementation then registers without an invite
         * code.
         */
        void register(Context context, String phone, String pwd, String validate, String inviteCode);

    }
}
