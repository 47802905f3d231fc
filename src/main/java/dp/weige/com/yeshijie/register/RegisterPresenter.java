/*
 * Turns each contract call into a request object, fills in its fields, attaches a callback that
 * forwards the outcome to mView, and starts it with getDataFromServer. Every callback checks mView
 * for null, so a result that arrives while no view is attached is dropped. The listener is always
 * set before the request starts. The two verification-code methods share the type field, and
 * register builds its own string type from the invite code.
 */
package dp.weige.com.yeshijie.register;

import android.content.Context;
import android.text.TextUtils;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.CheckVarifyCodeRequest;
import dp.weige.com.yeshijie.request.RegRequest;
import dp.weige.com.yeshijie.request.SendVarifyRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class RegisterPresenter extends BasePresenterImpl<RegisterContract.View>
        implements RegisterContract.Presenter{

    /**
     * Shared by getVerificationCode and checkVerificationCode and overwritten on every call: 0 for
     * registration, 1 otherwise. register does not read it.
     */
    private int type;

    @Override
    public void getVerificationCode(Context context, String phone, boolean isRegiest) {

        // Mapping example: isRegiest true sends type 0, false sends type 1.
        if(isRegiest) {
            type = 0;
        } else {
            type = 1;
        }

        SendVarifyRequest sendVarifyRequest = new SendVarifyRequest();
        sendVarifyRequest.setMobile(phone);
        sendVarifyRequest.setType(type);
        sendVarifyRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>(){

            @Override
            public void onSuccess(String data) {
                // Guards against a view that is gone by the time the response arrives.
                if(mView != null) {
                    mView.onSendVarifyCodeSuccess(data);
                }
            }

            @Override
            public void onFailed(int responseCode, HttpException error,
                                 String reason) {
                if(mView != null) {
                    mView.onSendVarifyCodeFailed(responseCode, error, reason);
                }
            }
        });
        // Only starts the request. Its result reaches the view later through the callback set
        // above, not through a return value.
        sendVarifyRequest.getDataFromServer(context);
    }

    @Override
    public void checkVerificationCode(Context context, String phone, boolean isRegiest, String verificationCode) {

        // Uses the same mapping as getVerificationCode, so a code sent with type 0 is checked with
        // type 0.
        if(isRegiest) {
            type = 0;
        } else {
            type = 1;
        }

        CheckVarifyCodeRequest checkVarifyCodeRequest = new CheckVarifyCodeRequest();
        checkVarifyCodeRequest.setCode(verificationCode);
        checkVarifyCodeRequest.setMobile(phone);
        checkVarifyCodeRequest.setType(type);
        checkVarifyCodeRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>(){

            @Override
            public void onSuccess(String data) {
                if(mView != null) {
                    mView.onVerificationCodeRight(data);
                }
            }

            @Override
            public void onFailed(int responseCode, HttpException error,
                                 String reason) {
                if(mView != null) {
                    mView.onVerificationCodeFailed(responseCode, error, reason);
                }
            }
        });
        checkVarifyCodeRequest.getDataFromServer(context);
    }

    @Override
    public void register(Context context, String phone, String pwd, String validate, String inviteCode) {

        // The callback is typed to UserInfoModel, so on success the view gets the parsed user, not
        // a raw string.
        RegRequest regRequest = new RegRequest();
        regRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {

                if(mView != null) {
                    mView.onRegiestSuccess(userInfoModel);
                }
            }

            @Override
            public void onFailed(int responseCode, HttpException error,
                                 String reason) {
                if(mView != null) {
                    mView.onRegiestFailed(responseCode, error, reason);
                }
            }
        });
        // TextUtils.isEmpty is true for both null and "". So null or "" sends type "1" with no
        // code, while "ABC" sends type "2" and code "ABC".
        if(TextUtils.isEmpty(inviteCode)) {
            regRequest.setType("1");
        } else {
            regRequest.setType("2");
            regRequest.setCode(inviteCode);
        }
        regRequest.setMobile(phone);
        regRequest.setPassword(pwd);
        regRequest.setCaptcha(validate);
        // Mobile, password and captcha are set after the type branch but before this call, which
        // is all the request needs.
        regRequest.getDataFromServer(context);
    }
}
