/*
 * Pairs the user-center view's two result callbacks with the presenter's account request; a
 * request made through getAccountData reports back through one of the view methods.
 */
package dp.weige.com.yeshijie.me.usercenter;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class UserCenterContract {

    interface View extends BaseView {

        void OnGetAccountDataSuccess(String data);

        void OnGetAccountDataFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<View> {

        void getAccountData(Context context, int type);

    }

}
