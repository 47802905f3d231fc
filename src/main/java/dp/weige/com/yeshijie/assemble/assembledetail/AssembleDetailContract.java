/*
 * Declares the select detail screen's callbacks and its presenter calls. Each presenter call ends
 * in one success or one failed callback, with the reply as raw text and a failure as a code plus a
 * reason.
 */
package dp.weige.com.yeshijie.assemble.assembledetail;

import android.content.Context;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class AssembleDetailContract {
    interface View extends BaseView {
        void onGetSelectDetailSuccess(String data);

        void onGetSelectDetailFailed(int code, String reason);

        void onPraiseSuccess(String data);

        void onPraiseFailed(int code, String reason);

        void unlockSuccess(String data);

        void unlockFailed(int code, String reason);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * viewerId and ownerId are passed through unchanged to the detail request.
         */
        void getSelectDetail(Context context, String vid, String viewerId, String ownerId);

        /**
         * isPraise is the state wanted after the toggle.
         */
        void praise(Context context, boolean isPraise, String vid);

        /**
         * value is the price in diamonds, sent as text.
         */
        void unlockDynamic(Context context, String vid, int type, String value);
    }
}
