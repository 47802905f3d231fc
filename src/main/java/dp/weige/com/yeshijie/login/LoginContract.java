/*
 * Declares the login contract: the presenter starts a login with a phone number and password, and
 * the view receives either the user model or a failure code and reason.
 */
package dp.weige.com.yeshijie.login;

import android.content.Context;

import dp.weige.com.yeshijie.model.UserInfoModel;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class LoginContract {
    interface View extends BaseView{
        void loginSuccess(UserInfoModel data);
        void loginFailed(int code, String reason);
    }
    interface Presenter extends BasePresenter<View>{
        void doLogin(Context context,String phoneNum,String password);
    }
}
