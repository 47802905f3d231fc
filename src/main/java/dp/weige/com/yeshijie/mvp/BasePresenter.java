/*
 * Presenter lifecycle contract: attachView supplies the view and detachView releases it.
 */
package dp.weige.com.yeshijie.mvp;

public interface BasePresenter<V extends BaseView> {
    public void attachView(V mvpView);
    public void detachView();
}
