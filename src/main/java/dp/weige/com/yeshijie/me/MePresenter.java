package dp.weige.com.yeshijie.me;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UserCenterRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

/**
 * Builds a user-center request and forwards the raw string result, or the failure code and reason,
 * to the view.
 */
public class MePresenter extends BasePresenterImpl<MeContract.View> implements MeContract.Presenter {
    @Override
    public void getUserCenterData(Context context, Page page, String userId, int newOrOld) {
        UserCenterRequest request = new UserCenterRequest();
        request.setPage(page);
        request.setType(newOrOld);
        request.setUser_id(userId);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The response can arrive after the view has detached. In that case mView is null
                // and the result is dropped.
                if (mView != null)
                    mView.OnGetUserCenterDataSuccess(data);
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null)
                    mView.OnGetUserCenterDataFailed(code, reason);
            }
        });
        // The listener is set before the request starts, so no callback can be missed.
        request.getDataFromServer(context);
    }
}
