/*
 * Builds a UserCenterRequest per call with the given page and type, plus the user id stored in
 * SPUtils for the context, then sends it. The listener forwards the raw response string, or the
 * failure code and message, to the view while mView is set.
 */
package dp.weige.com.yeshijie.me.collectselect;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UserCenterRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class CollectSelectPresenter extends BasePresenterImpl<CollectSelectContract.View>
        implements CollectSelectContract.Presenter {


    @Override
    public void getCollectSelectData(Context context, Page page, int type) {
        UserCenterRequest request = new UserCenterRequest();
        request.setType(type);
        // The user id is read on every call, so a refresh after a login change uses the new id.
        request.setUser_id(SPUtils.getUserId(context));
        request.setPage(page);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if(mView != null){
                    mView.onGetCollectSelectDataSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String msg) {
                // Only the code and message reach the view; the HttpException is not passed on.
                if(mView != null){
                    mView.onGetCollectSelectDataFailed(code,msg);
                }
            }
        });
        request.getDataFromServer(context);
    }
}
