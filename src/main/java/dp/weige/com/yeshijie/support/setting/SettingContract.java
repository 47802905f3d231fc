/*
 * MVP contract pairing the settings screen's view and presenter types. Neither interface adds any
 * methods.
 */
package dp.weige.com.yeshijie.support.setting;

import dp.weige.com.yeshijie.mvp.BasePresenter;
import dp.weige.com.yeshijie.mvp.BaseView;

public class SettingContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {
    }
}
