/*
 * Creates and attaches the presenter in onCreate, builds the view in onCreateView, and detaches
 * the presenter in onDestroy. onCreateView stores the inflater and container, calls the subclass
 * hook, then returns whatever setContentView inflated. For that reason, setContentView works only
 * inside the hook.
 */
package dp.weige.com.yeshijie.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment with the same presenter handling as MVPBaseActivity. Subclasses build their view in
 * onCreateView(Bundle) with setContentView(layout), then bind to getContentView().
 */
public abstract class MVPBaseFragment<V extends BaseView, P extends BasePresenterImpl<V>>
        extends Fragment implements BaseView {

    protected P mPresenter;

    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the presenter class from the type arguments of this subclass's direct superclass.
        mPresenter = MVPBaseActivity.createPresenter(this);
        mPresenter.attachView((V) this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        // This is null when the hook never called setContentView, which leaves the fragment
        // without a view.
        return contentView;
    }

    /** Hook for the subclass: call setContentView here. */
    protected void onCreateView(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView = inflater.inflate(layoutResID, container, false);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
