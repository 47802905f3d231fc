/*
 * Pairs the album detail screen with its presenter. For each of the four presenter requests, the
 * view gets a success callback with the raw response string and a failure callback with a code and
 * a reason.
 */
package dp.weige.com.yeshijie.home.alubmdetail;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class AlbumDetailContract {
    interface View extends BaseView {
        void onGetAlbumDetailSuccess(String data);
        void onGetAlbumDetailFailed(int code, String reason);
        void onPraiseSuccess(String data);
        void onPraiseFailed(int code, String reason);
        void onCollectSuccess(String data);
        void onCollectFailed(int code, String reason);
        void unlockSuccess(String data);
        void unlockFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * AlbumDetailActivity passes the album's v_vid, the user id from SPUtils and the album's
         * user_id, in that order.
         */
        void getAlbumDetail(Context context, String vid, String v_uid, String o_uid);
        void praise(Context context, boolean isPraise, String vid);
        void collect(Context context, boolean isCollect, String vid, int type);
        void unlockDynamic(Context context, String vid, int type, String count);
    }
}
