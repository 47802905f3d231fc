/*
 * Fetches recharge packages for a type. It builds a ComboDataRequest, registers a callback that
 * forwards the raw response string or the failure code and reason to the attached view, and then
 * starts the request. The HttpException passed on failure is dropped.
 */
package dp.weige.com.yeshijie.me.rechargediamonds;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.ComboDataRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class RechargeDiamondsPresenter extends BasePresenterImpl<RechargeDiamondsContract.View> implements RechargeDiamondsContract.Presenter  {

    @Override
    public void getComboData(Context context, int type) {
        ComboDataRequest request = new ComboDataRequest();
        request.setType(type);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // If no view is attached when the response arrives, the result is discarded.
                if (mView != null) {
                    mView.onGetComboDataSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onGetComboDataFailed(code, reason);
                }
            }
        });
        // The listener is registered before the fetch starts, so the callback is in place when a
        // result comes back.
        request.getDataFromServer(context);
    }
}
