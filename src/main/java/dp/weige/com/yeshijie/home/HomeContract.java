/*
 * Declares the home screen's album loading: getAlbumData is answered by getAlbumDataSuccess with
 * the raw reply text, or by getAlbumDataFailed with a code and a reason.
 */
package dp.weige.com.yeshijie.home;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class HomeContract {
    interface View extends BaseView {
        void getAlbumDataSuccess(String data);

        void getAlbumDataFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<View> {
        void getAlbumData(Context context, String userId, int status, Page page);
    }
}
