/*
 * Presenter for the message screen that adds nothing to BasePresenterImpl.
 */
package dp.weige.com.yeshijie.support.message;

import dp.weige.com.yeshijie.mvp.BasePresenterImpl;

public class MessagePresenter extends BasePresenterImpl<MessageContract.View> implements MessageContract.Presenter {

    public MessagePresenter() {

    }

}
