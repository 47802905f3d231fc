/*
 * Pairs a presenter that updates the user's nickname and avatar with a view told of the server's
 * success data or an error code and message.
 */
package dp.weige.com.yeshijie.me.personalinfo;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class PersonalInfoContract {
    interface View extends BaseView {
        void onUpdateSuccess(String data);

        void onUpdateFailed(int code, String error);
    }

    interface Presenter extends BasePresenter<View> {
        void updateUserInfo(Context context, String nick, String avatar);
    }
}
