/*
 * Connects the video detail screen to the server. Each method builds one request object, fills it
 * from its arguments and starts it with getDataFromServer. Praise, collect, comment posting and
 * unlocking also add the user id read through SPUtils. Every callback passes its outcome to a
 * matching success or failure method on the view held in mView; failures pass the code and reason
 * but not the HttpException. The presenter keeps no state between calls, so the methods can be
 * called in any order, and each result comes back through its own pair of view methods.
 */
package dp.weige.com.yeshijie.video.videodetail;

import android.content.Context;

import dp.weige.com.yeshijie.model.Comment;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.AlbumDetailRequest;
import dp.weige.com.yeshijie.request.CollectRequest;
import dp.weige.com.yeshijie.request.CommentRequest;
import dp.weige.com.yeshijie.request.PostCommentRequest;
import dp.weige.com.yeshijie.request.PraiseRequest;
import dp.weige.com.yeshijie.request.UnlockDynamicRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class VideoDetailPresenter extends BasePresenterImpl<VideoDetailContract.View> implements VideoDetailContract.Presenter {
    @Override
    public void getVideoDetail(Context context, String vid, String viewerId, String ownerId) {
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.setVid(vid);
        request.setViewerId(viewerId);
        request.setOwnerId(ownerId);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {


            @Override
            public void onSuccess(String data) {
                // Each callback checks mView for null, so a response that arrives while mView is
                // null is dropped instead of throwing a NullPointerException.
                if (mView != null) {
                    mView.onVideoDetailSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.onVideoDetailFailed(code, reason);
                }
            }
        });
        // The listener has to be set before this call, which starts the request; everything after
        // it happens in the callbacks.
        request.getDataFromServer(context);
    }

    @Override
    public void praise(Context context, boolean isAddPraise, String video_id) {
        PraiseRequest request = new PraiseRequest();
        request.setAddPraise(isAddPraise);
        request.setUser_id(SPUtils.getUserId(context));
        request.setVideo_id(video_id);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onPraiseSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.onPraiseFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void collect(Context context, boolean isAddCollect, String video_id, int type) {
        CollectRequest request = new CollectRequest();
        request.setAddCollect(isAddCollect);
        request.setType(type);
        request.setUser_id(SPUtils.getUserId(context));
        request.setVideo_id(video_id);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onCollectSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.onCollectFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void getCommentList(final Context context, String vid, Page page) {
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setVid(vid);
        commentRequest.setPage(page);
        commentRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<Comment>() {
            @Override
            public void onSuccess(Comment comment) {

                // Only this callback also ignores a null Comment, so onGetCommentListSuccess never
                // receives null, and a null body leads to no view call at all, neither success nor
                // failure.
                if (mView != null && comment!= null) {
                    mView.onGetCommentListSuccess(comment);
                }
            }


            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.onGetCommentListFailed(code, reason);
                }
            }
        });
        commentRequest.getDataFromServer(context);
    }

    @Override
    public void postComment(Context context, String vid, String content) {

        // Here the user id goes through the constructor rather than a setter, and content is sent
        // as given, with no trimming or emptiness check in this presenter.
        PostCommentRequest request = new PostCommentRequest(SPUtils.getUserId(context));
        request.setVideo_id(vid);
        request.setContent(content);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onPostCommentSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.onPostCommentFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void unlockDynamic(Context context, String videoId, int type, String value) {
        UnlockDynamicRequest request = new UnlockDynamicRequest();
        request.setType(type);
        request.setUser_id(SPUtils.getUserId(context));
        request.setValue(value);
        request.setVideoId(videoId);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.unlockSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                if (mView != null) {
                    mView.unlockFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }
}
