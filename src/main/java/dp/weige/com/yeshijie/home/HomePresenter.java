/*
 * Builds an album request from the category, user id and page, plus the app channel and version
 * code read through SPUtils. It sends the request and passes either the raw string reply or the
 * failure code and message back to the view.
 */
package dp.weige.com.yeshijie.home;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.AlbumRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class HomePresenter extends BasePresenterImpl<HomeContract.View> implements HomeContract.Presenter {

    @Override
    public void getAlbumData(Context context, String userId, int status, Page page) {
        AlbumRequest request = new AlbumRequest();
        request.setStatus(status);
        request.setUserId(userId);
        request.setChannel(SPUtils.getAppChannel(context));
        request.setCode(SPUtils.getAppVersionCode(context));
        request.setPage(page);

        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String album) {
                // The view may be detached by the time the reply arrives; the reply is then
                // dropped.
                if (mView != null) {
                    mView.getAlbumDataSuccess(album);
                }
            }

            @Override
            public void onFailed(int resultCode, HttpException httpException, String errorMsg) {
                if (mView != null) {
                    mView.getAlbumDataFailed(resultCode, errorMsg);
                }
            }
        });
        // The request is sent only after the listener is set, so its reply always reaches one of
        // the two callbacks above.
        request.getDataFromServer(context);
    }
}
