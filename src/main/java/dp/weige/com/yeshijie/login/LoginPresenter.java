/*
 * Sends the login request for LoginActivity and passes the returned UserInfoModel, or the failure
 * code and reason, to the view while mView is not null. The request is built with the context,
 * filled in, given its callback, and then started.
 */
package dp.weige.com.yeshijie.login;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.LoginRequest;
import dp.weige.com.yeshijie.utils.MD5Util;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {
    @Override
    public void doLogin(Context context, String phoneNum, String password) {

        LoginRequest request = new LoginRequest(context);
        request.setMobile(phoneNum);
        // The server receives the MD5Util.getMD5Format value of the password, not the text as
        // typed; LoginActivity trims it before this call.
        request.setPassword(MD5Util.getMD5Format(password));
        // The callback is typed to UserInfoModel, so onSuccess gets the parsed model, which may be
        // null. The HttpException is not passed to the view.
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel data) {
                if (mView!=null){
                    mView.loginSuccess(data);
                }

            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView!=null){
                    mView.loginFailed(code,reason);
                }
            }
        });
        request.getDataFromServer(context);
    }
}
