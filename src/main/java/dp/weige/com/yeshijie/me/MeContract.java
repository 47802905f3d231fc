package dp.weige.com.yeshijie.me;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

/**
 * View callbacks get the raw response string, and the presenter passes newOrOld through as the
 * request type.
 */
public class MeContract {
    interface View extends BaseView{
        void OnGetUserCenterDataSuccess(String data);

        void OnGetUserCenterDataFailed(int code, String reason);
    }
    interface Presenter extends BasePresenter<View>{
        void getUserCenterData(Context context,Page page,String userId,int newOrOld);
    }

}
