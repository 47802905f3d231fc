/*
 * Fetches one page of assemble data by building a SelectDataRequest from the given context and
 * page, attaching a callback and starting the request. The callback passes success data or the
 * failure type and message to the view, and drops both when no view is attached.
 */
package dp.weige.com.yeshijie.assemble;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.SelectDataRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class AssemblePresenter extends BasePresenterImpl<AssembleContract.View> implements AssembleContract.Presenter{


    @Override
    public void getSelectData(Context context, Page page) {
        SelectDataRequest selectDataRequest=new SelectDataRequest();
        selectDataRequest.setContext(context);
        selectDataRequest.setPage(page);
        selectDataRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null)
                    mView.onSelectDataSuccess(data);
            }

            @Override
            public void onFailed(int reasonType, HttpException e, String message) {
                if (mView != null)
                    mView.onSelectDataFailed(reasonType, message);
            }
        });

        // The listener is attached before the request starts, so the reply always has a callback
        // to reach.
        selectDataRequest.getDataFromServer(context);
    }
}
