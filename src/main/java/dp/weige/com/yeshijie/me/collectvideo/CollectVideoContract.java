/*
 * Pairs a presenter that fetches one page of collected videos of a given type with a view that
 * receives the raw response string or an error code and message.
 */
package dp.weige.com.yeshijie.me.collectvideo;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class CollectVideoContract {
    interface View extends BaseView {
        void onGetCollectVideoDataSuccess(String data);

        void onGetCollectVideoDataFailed(int code, String error);
    }

    interface Presenter extends BasePresenter<View> {
        void getCollectVideoData(Context context, Page page, int type);
    }
}
