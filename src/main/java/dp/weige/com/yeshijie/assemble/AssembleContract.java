/*
 * Declares the MVP contract for the assemble list: the presenter fetches one page of data for a
 * context and a Page, and the view receives either the raw JSON string or a failure code with its
 * reason.
 */
package dp.weige.com.yeshijie.assemble;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class AssembleContract {

    interface View extends BaseView {

        void onSelectDataSuccess(String data);

        void onSelectDataFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<AssembleContract.View> {

        void getSelectData(Context context, Page page);
    }
}
