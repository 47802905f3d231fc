/*
 * Every method follows the same path: build one request, copy the arguments into it, attach a
 * callback that forwards the outcome to the view, then start it. The only shared state is mView
 * from BasePresenterImpl, which detachView sets to null, so a reply arriving after the screen is
 * gone is dropped. Praise and unlock take the acting user from SPUtils, while the detail request
 * takes viewer and owner from the caller.
 */
package dp.weige.com.yeshijie.assemble.assembledetail;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;
import dp.weige.com.yeshijie.request.AlbumDetailRequest;
import dp.weige.com.yeshijie.request.PraiseRequest;
import dp.weige.com.yeshijie.request.UnlockDynamicRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

/**
 * A select's detail, praise and purchase use the same requests as albums and videos.
 */
public class AssembleDetailPresenter extends BasePresenterImpl<AssembleDetailContract.View>
        implements AssembleDetailContract.Presenter {

    @Override
    public void getSelectDetail(Context context, String vid, String viewerId, String ownerId) {
        // Selects are loaded with the album detail request.
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.setVid(vid);
        request.setViewerId(viewerId);
        request.setOwnerId(ownerId);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // mView is null once the view has detached; without this check a late reply would
                // throw.
                if (mView != null) {
                    mView.onGetSelectDetailSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onGetSelectDetailFailed(code, reason);
                }
            }
        });
        // Returns at once; the outcome comes later through the listener set above.
        request.getDataFromServer(context);
    }

    @Override
    public void praise(Context context, boolean isPraise, String vid) {
        PraiseRequest request = new PraiseRequest();
        // Passes the wanted state straight through; no toggle state is kept here.
        request.setAddPraise(isPraise);
        request.setUser_id(SPUtils.getUserId(context));
        request.setVideo_id(vid);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    mView.onPraiseSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.onPraiseFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }

    @Override
    public void unlockDynamic(Context context, String vid, int type, String value) {
        UnlockDynamicRequest request = new UnlockDynamicRequest();
        request.setType(type);
        request.setUser_id(SPUtils.getUserId(context));
        // The price text is sent as given, not parsed.
        request.setValue(value);
        request.setVideoId(vid);
        request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mView != null) {
                    // The raw reply text goes to the view unparsed.
                    mView.unlockSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, HttpException error, String reason) {
                if (mView != null) {
                    mView.unlockFailed(code, reason);
                }
            }
        });
        request.getDataFromServer(context);
    }
}
