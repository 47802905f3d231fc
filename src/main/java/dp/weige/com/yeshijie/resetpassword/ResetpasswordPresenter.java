/*
 * Turns each view request into a network request object. It fills in the phone number and the
 * other fields, attaches a callback, and starts the request with getDataFromServer. Each callback
 * forwards success or failure to the matching View method and skips the call when no view is set.
 * The three methods are independent of each other; the send, check and reset order comes from the
 * activity.
 */
package dp.weige.com.yeshijie.resetpassword;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.CheckVarifyCodeRequest;
import dp.weige.com.yeshijie.request.ResetPasswordRequest;
import dp.weige.com.yeshijie.request.SendVarifyRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class ResetpasswordPresenter extends BasePresenterImpl<ResetpasswordContract.View> implements ResetpasswordContract.Presenter {
    /**
     * Shared by the two code requests and overwritten on each call. It is read only right after
     * being set.
     */
    private int type;//(0:注册，1:找回登录密码)

    /**
     * 获取验证码
     *
     * @param isRegister 是否是注册
     */
    @Override
    public void getVerificationCode(Context context, String phoneNum, boolean isRegister) {
        // For example, isRegister false gives type 1, which is what the activity passes in both of
        // its calls.
        if (isRegister) {
            type = 0;
        } else {
            type = 1;
        }
        SendVarifyRequest sendVarifyRequest=new SendVarifyRequest();
        sendVarifyRequest.setMobile(phoneNum);
        sendVarifyRequest.setType(type);
        sendVarifyRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The null check drops the result when no view is set, instead of calling into a
                // missing view.
                if (mView != null) {
                    mView.onSendVarifyCodeSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onSendVarifyCodeFailed(code, reason);
                }
            }
        });
        sendVarifyRequest.getDataFromServer(context);
    }
    /**
     * 检查验证码
     */
    @Override
    public void checkVerificationCode(Context context, String phoneNum, boolean isRegister, String verificationCode) {
        if (isRegister) {
            type = 0;
        } else {
            type = 1;
        }
        CheckVarifyCodeRequest checkVarifyCodeRequest=new CheckVarifyCodeRequest();
        checkVarifyCodeRequest.setCode(verificationCode);
        checkVarifyCodeRequest.setMobile(phoneNum);
        checkVarifyCodeRequest.setType(type);
        checkVarifyCodeRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onVerificationCodeRight(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onVerificationCodeFailed(code, reason);
                }
            }
        });
        checkVarifyCodeRequest.getDataFromServer(context);
    }
    /**
     * 重置密码
     */
    @Override
    public void resetPassword(Context context, String phoneNum, String password, String captcha) {
        // This request carries no type. In the activity's flow it is sent only after
        // checkVerificationCode has succeeded with the same code.
        ResetPasswordRequest resetPasswordRequest=new ResetPasswordRequest();
        resetPasswordRequest.setMobile(phoneNum);
        resetPasswordRequest.setPassword(password);
        resetPasswordRequest.setCaptcha(captcha);
        // On success, the returned UserInfoModel goes to the view, which shows a success message
        // and closes the screen.
        resetPasswordRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel data) {
                if (mView != null) {
                    mView.onResetPasswordSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onResetPasswordFailed(code, reason);
                }
            }
        });
        resetPasswordRequest.getDataFromServer(context);
    }
}
