/*
 * Builds one UserCenterRequest per call from the page, type and user id the fragment passes, then
 * sends it. The listener relays the server's raw string, or the failure code and message, to the
 * view.
 */
package dp.weige.com.yeshijie.me.collectalbum;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UserCenterRequest;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class CollectAlbumPresenter extends BasePresenterImpl<CollectAlbumContract.View> implements CollectAlbumContract.Presenter {

    @Override
    public void getCollectAlbumData(Context context, String sender_id,int type, Page page) {
        UserCenterRequest request = new UserCenterRequest();
        request.setPage(page);
        request.setType(type);
        request.setUser_id(sender_id);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // A null mView drops the reply, and the same check guards the failure path.
                if(mView != null){
                    mView.getCollectAlbumDataSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String msg) {
                if(mView != null){
                    // Only the code and message are forwarded; the HttpException is not passed on.
                    mView.getCollectAlbumDataFailed(code,msg);
                }
            }
        });
        // Sends the request. Results come back only through the listener set above.
        request.getDataFromServer(context);
    }
}
