package dp.weige.com.yeshijie.mvp;

/**
 * Holds the attached view; mView is null before attach and after detach.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V mvpView) {
        mView = mvpView;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
