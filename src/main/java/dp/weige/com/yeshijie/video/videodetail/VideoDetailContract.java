/*
 * Defines the calls between the video detail screen and its presenter: each Presenter request is
 * answered by a success or failed method on View, and every failure carries a numeric code and a
 * reason. Success results are raw response strings for the view to parse, except the comment list,
 * which arrives as a Comment.
 */
package dp.weige.com.yeshijie.video.videodetail;

import android.content.Context;

import dp.weige.com.yeshijie.model.Comment;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class VideoDetailContract {
    interface View extends BaseView {
        void onVideoDetailSuccess(String data);

        void onVideoDetailFailed(int code, String reason);

        void onPraiseSuccess(String data);

        void onPraiseFailed(int code, String reason);

        void onCollectSuccess(String data);

        void onCollectFailed(int code, String reason);

        void onGetCommentListSuccess(Comment data);

        void onGetCommentListFailed(int code, String reason);

        void onPostCommentSuccess(String data);

        void onPostCommentFailed(int code, String reason);

        void unlockSuccess(String data);

        void unlockFailed(int code, String reason);
    }

    /**
     * Each request takes a Context, and its result is reported through the matching View callback
     * pair.
     */
    interface Presenter extends BasePresenter<View> {
        void getVideoDetail(Context context, String vv_id, String user_id, String vu_id);

        void praise(Context context, boolean praise, String vv_id);

        void collect(Context context, boolean collect, String vv_id, int vv_type);

        void getCommentList(Context context, String id, Page page);

        void postComment(Context context, String uid, String content);

        void unlockDynamic(Context context, String id, int vv_type, String count);
    }
}
