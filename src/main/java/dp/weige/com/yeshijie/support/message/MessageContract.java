/*
 * MVP contract pairing the message screen's view and presenter types. Neither interface adds any
 * methods.
 */
package dp.weige.com.yeshijie.support.message;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class MessageContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {
    }
}
