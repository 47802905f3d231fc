/*
 * Sends one profile update for the stored user id, with the nickname as alias and the avatar name,
 * and passes the server's success string or HTTP error code and message back to the attached view.
 */
package dp.weige.com.yeshijie.me.personalinfo;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.UpdateUserInfoRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

public class PersonalInfoPresenter extends BasePresenterImpl<PersonalInfoContract.View> implements PersonalInfoContract.Presenter {
    @Override
    public void updateUserInfo(Context context, String nick, String avatar) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        // Either argument may be null; the activity sends only one field per update.
        request.setAlias(nick);
        request.setAvatar(avatar);
        request.setUserId(SPUtils.getUserId(context));

        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Dropped when mView is null, that is, when no view is attached.
                if (mView != null) {
                    mView.onUpdateSuccess(data);
                }
            }

            @Override
            public void onFailed(int httpErrorCode, HttpException exception, String errorMessage) {
                if (mView != null) {
                    mView.onUpdateFailed(httpErrorCode, errorMessage);
                }
            }
        });

        request.getDataFromServer(context);
    }
}
