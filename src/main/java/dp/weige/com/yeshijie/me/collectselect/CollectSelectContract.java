/*
 * Declares the view callbacks for a raw response string, or a failure code and message, and the
 * presenter call that requests one page of a given type.
 */
package dp.weige.com.yeshijie.me.collectselect;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class CollectSelectContract {


    interface View extends BaseView {

        void onGetCollectSelectDataSuccess(String result);

        void onGetCollectSelectDataFailed(int code, String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void getCollectSelectData(Context context, Page page, int type);

    }


}
