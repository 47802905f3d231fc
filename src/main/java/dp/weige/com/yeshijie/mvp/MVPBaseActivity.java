package dp.weige.com.yeshijie.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.ParameterizedType;

/**
 * Creates the presenter named by the second type argument and attaches this activity to it
 * before the subclass's onCreate body runs; detaches it in onDestroy.
 */
public abstract class MVPBaseActivity<V extends BaseView, P extends BasePresenterImpl<V>>
        extends AppCompatActivity implements BaseView {

    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter(this);
        mPresenter.attachView((V) this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /** Instantiates the P of e.g. "LoginActivity extends MVPBaseActivity<LoginContract.View, LoginPresenter>". */
    @SuppressWarnings("unchecked")
    static <P> P createPresenter(Object view) {
        ParameterizedType type = (ParameterizedType) view.getClass().getGenericSuperclass();
        try {
            return ((Class<P>) type.getActualTypeArguments()[1]).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create presenter for " + view.getClass().getName(), e);
        }
    }
}
