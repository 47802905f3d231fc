/*
 * Builds one account request per call from the stored user id and the caller's type. It attaches a
 * callback that forwards either the raw JSON or the failure code and reason to the attached view,
 * then sends the request.
 */
package dp.weige.com.yeshijie.me.usercenter;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UserCenterRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class UserCenterPresenter extends BasePresenterImpl<UserCenterContract.View> implements UserCenterContract.Presenter {

    @Override
    public void getAccountData(Context context, int type) {
        UserCenterRequest request = new UserCenterRequest();
        // The user id is read through SPUtils with the caller's context, not taken from the view.
        request.setUser_id(SPUtils.getUserId(context));
        request.setType(type);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // If the view has been detached by the time the reply arrives, the result is
                // dropped.
                if (mView != null) {
                    mView.OnGetAccountDataSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    // The HttpException is not passed on; the view receives only the code and
                    // reason.
                    mView.OnGetAccountDataFailed(code, reason);
                }
            }
        });
        // The listener is set before sending so a reply always has somewhere to go.
        request.getDataFromServer(context);
    }
}
