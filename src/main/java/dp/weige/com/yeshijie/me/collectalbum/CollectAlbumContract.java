/*
 * Declares the view callbacks that receive a raw response string, or a failure code and reason,
 * and the presenter call that requests one page for a sender id and type.
 */
package dp.weige.com.yeshijie.me.collectalbum;

import android.content.Context;

import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class CollectAlbumContract {

    interface View extends BaseView{

        void getCollectAlbumDataSuccess(String result);

        void getCollectAlbumDataFailed(int code, String reason);


    }

    interface Presenter extends BasePresenter<View>{

        void getCollectAlbumData(Context context, String sender_id,int currentType,Page page);

    }


}
