/*
 * Builds a VideoDataRequest for the user with the given page and type, attaches a callback, then
 * starts the request. The callback forwards success data or the failure code and reason to the
 * attached view.
 */
package dp.weige.com.yeshijie.video;

import android.content.Context;
import android.support.annotation.NonNull;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.VideoDataRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class VideoPresenter extends BasePresenterImpl<VideoContract.View> implements VideoContract.Presenter {

    @Override
    public void getVideoData(Context context,@NonNull String userId, Page page,int type) {
        VideoDataRequest request = new VideoDataRequest(userId);
        request.setContext(context);
        request.setPage(page);
        request.setType(type);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // mView may be gone by the time the response arrives. Both callbacks drop the
                // result in that case instead of calling into a detached view.
                if (null != mView) {
                    mView.onVideoSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (null != mView) {
                    mView.onVideoFailed(code, reason);
                }
            }
        });

        // Runs after the listener is set, so the response always has a callback to reach.
        request.getDataFromServer(context);
    }
}
