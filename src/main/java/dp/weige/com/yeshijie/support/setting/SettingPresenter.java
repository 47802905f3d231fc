/*
 * Presenter for the settings screen that adds nothing to BasePresenterImpl.
 */
package dp.weige.com.yeshijie.support.setting;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;

public class SettingPresenter extends BasePresenterImpl<SettingContract.View> implements SettingContract.Presenter {

    public SettingPresenter() {

    }

}
