/*
 * Defines what the diamond screen's view must handle and what its presenter offers: a package
 * fetch by type that ends in either the raw response text or a failure code and reason.
 */
package dp.weige.com.yeshijie.me.rechargediamonds;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class RechargeDiamondsContract {
    interface View extends BaseView {

        void onGetComboDataSuccess(String data);

        void onGetComboDataFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<View> {

        void getComboData(Context context, int type);
    }
}
