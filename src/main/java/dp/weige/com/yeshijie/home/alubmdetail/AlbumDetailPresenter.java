/*
 * Sends four album-detail network actions (fetching the album, praising, collecting and unlocking
 * an item) and relays each result to the attached view. Every method follows one pattern: build a
 * request object, fill its fields, attach a callback, then start the request with
 * getDataFromServer. The callback forwards the success data, or the failure code and reason, to
 * the matching view method. Each callback first checks mView for null, so a result that arrives
 * once mView is cleared is dropped.
 */
package dp.weige.com.yeshijie.home.alubmdetail;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.AlbumDetailRequest;
import dp.weige.com.yeshijie.request.CollectRequest;
import dp.weige.com.yeshijie.request.PraiseRequest;
import dp.weige.com.yeshijie.request.UnlockDynamicRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class AlbumDetailPresenter extends BasePresenterImpl<AlbumDetailContract.View> implements AlbumDetailContract.Presenter {
    @Override
    public void getAlbumDetail(Context context, String vid, String viewerId, String ownerId) {
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.setVid(vid);
        request.setViewerId(viewerId);
        request.setOwnerId(ownerId);
        // The listener is attached before the request starts. Only the code and reason reach the
        // view; the HttpException argument is not passed on.
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onGetAlbumDetailSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onGetAlbumDetailFailed(code, reason);
                }
            }
        });

        request.getDataFromServer(context);
    }

    @Override
    public void praise(Context context, boolean addPraise, String video_id) {
        PraiseRequest request = new PraiseRequest();
        request.setAddPraise(addPraise);
        // The user id comes from SPUtils when the call is made, so the praise is sent for
        // whichever user id is saved at that moment.
        request.setUser_id(SPUtils.getUserId(context));
        request.setVideo_id(video_id);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null ) {
                    mView.onPraiseSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null ) {
                    mView.onPraiseFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void collect(Context context, boolean addCollect, String video_id, int type) {
        CollectRequest request = new CollectRequest();
        request.setAddCollect(addCollect);
        // The type value is copied into the request unchanged; no range is checked here.
        request.setType(type);
        request.setUser_id(SPUtils.getUserId(context));
        request.setVideo_id(video_id);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null ) {
                    mView.onCollectSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null ) {
                    mView.onCollectFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void unlockDynamic(Context context, String videoId, int type, String value) {
        UnlockDynamicRequest request = new UnlockDynamicRequest();
        request.setType(type);
        // As with praise and collect, the user id comes from SPUtils, while the caller supplies
        // the unlock type and value.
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
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.unlockFailed(code, reason);
                }
            }
        });

        request.getDataFromServer(context);
    }


}
