/*
 * Pairs the view callbacks, which receive the raw JSON string on success or a code and reason on
 * failure, with the presenter call that fetches one page of videos for a user and type.
 */
package dp.weige.com.yeshijie.video;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class VideoContract {

    interface View extends BaseView {
        void onVideoSuccess(String data);

        void onVideoFailed(int code, String reason);
    }


    interface Presenter extends BasePresenter<VideoContract.View> {
        void getVideoData(Context context, String userId,Page page ,int type);
    }
}
