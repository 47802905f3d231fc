/*
 * Shows the user's diamond balance and key count. Account JSON is fetched through the presenter on
 * creation, on pull-to-refresh, and when an account-change or login-change event arrives on
 * EventBus. A successful reply is parsed with Gson into accountModel, which fills both counters
 * and supplies the starting values passed to the recharge screens. The fragment registers with the
 * default EventBus in onCreateView and unregisters in onDestroy, so the two must stay paired.
 */
package dp.weige.com.yeshijie.me.usercenter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.me.rechargediamonds.RechargeDiamondsActivity;
import dp.weige.com.yeshijie.me.rechargekey.RechargeKeyActivity;
import dp.weige.com.yeshijie.model.AccountModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.UserAccountInfoChangeEvent;
import dp.weige.com.yeshijie.utils.ConvertUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends MVPBaseFragment<UserCenterContract.View, UserCenterPresenter> implements UserCenterContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent unchanged as the request type on every account fetch from this screen.
     */
    private static final int type = 4;
    @BindView(R.id.diamondsCount)
    TextView diamondsCount;
    @BindView(R.id.keyCount)
    TextView keyCount;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private Gson gson;
    /**
     * Null until the first successful parse, so the click handlers fall back to 0 before data has
     * loaded.
     */
    private AccountModel accountModel;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_user_center);
        // Views must be bound before the refresh listener is attached and before any presenter
        // callback writes to the counters.
        ButterKnife.bind(this, getContentView());
        // EventBus rejects a second registration of the same subscriber, so this must run once per
        // view creation, matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        gson = new Gson();
        // The first load starts before the refresh listener is attached and never shows the
        // spinner, so stopPullToRefresh does nothing for it.
        getAccountData();
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        getAccountData();

    }

    private void getAccountData() {
        mPresenter.getAccountData(getActivity(), type);
    }

    public static UserCenterFragment getInstance() {
        return new UserCenterFragment();
    }

    @OnClick({R.id.itemDiamonds, R.id.itemVip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.itemDiamonds:
                // Passes the last loaded balance, or 0 if nothing has loaded yet.
                RechargeDiamondsActivity.startActivity(getActivity(), accountModel == null ? 0 : accountModel.getBalance());
                break;
            case R.id.itemVip:
                RechargeKeyActivity.startActivity(getActivity(), accountModel == null ? 0 : accountModel.getKey());
                break;
            default:
                break;
        }
    }

    private void stopPullToRefresh() {
        // Clears the spinner only when a pull is actually in progress; callbacks for the initial
        // or event-triggered loads leave it alone.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnGetAccountDataSuccess(String data) {
        stopPullToRefresh();
        // Gson returns null for null input, in which case both setters below leave the counters
        // unchanged.
        accountModel = gson.fromJson(data, AccountModel.class);
        setDiamondsCount();
        setKeyCount();

    }

    private void setDiamondsCount() {
        if (accountModel != null) {
            diamondsCount.setText(ConvertUtil.KeepTwoDecimalDigits(accountModel.getBalance()));
        }

    }

    private void setKeyCount() {
        if (accountModel != null) {
            keyCount.setText(String.valueOf(accountModel.getKey()));
        }
    }

    @Override
    public void OnGetAccountDataFailed(int code, String reason) {
        // A failure only ends the pull; the counters keep whatever values they last showed.
        stopPullToRefresh();

    }

    /**
     * Subscribing to BaseEvent receives every posted subclass. Delivery on the main thread lets
     * the resulting reload and view updates run on the UI thread. Priority 100 puts this handler
     * ahead of lower-priority subscribers for the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof UserAccountInfoChangeEvent) {
            onRefresh();
        }
        // Also triggered after registering from the login dialog, because RegisterActivity posts
        // this event in that case.
        if (event instanceof LoginUserChangedEvent) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
