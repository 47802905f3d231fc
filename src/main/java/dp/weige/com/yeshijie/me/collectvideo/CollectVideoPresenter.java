/*
 * Builds a collected-items request for the stored user id with the given page and type, sends it,
 * and passes the raw success string or the HTTP error code and message to the attached view.
 */
package dp.weige.com.yeshijie.me.collectvideo;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UserCenterRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class CollectVideoPresenter extends BasePresenterImpl<CollectVideoContract.View> implements CollectVideoContract.Presenter {
    @Override
    public void getCollectVideoData(Context context, Page page, int type) {
        UserCenterRequest request = new UserCenterRequest();
        request.setPage(page);
        // The user id is read from SPUtils, not passed in by the caller.
        request.setUser_id(SPUtils.getUserId(context));
        request.setType(type);

        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The result is dropped when mView is null, that is, when no view is attached.
                if (mView != null) {
                    mView.onGetCollectVideoDataSuccess(data);
                }
            }

            @Override
            public void onFailed(int httpErrorCode, HttpException exception, String errorMessage) {

                if (mView != null) {
                    mView.onGetCollectVideoDataFailed(httpErrorCode, errorMessage);
                }
            }
        });

        request.getDataFromServer(context);
    }
}
