/*
 * Shows a vertical list of SelectModel items from a paged request, 20 per page, with
 * pull-to-refresh and load-more. Each reply is parsed as a UserCenterModel: the whole model is
 * posted on the EventBus and its best-video list fills the adapter. The first request starts after
 * the first layout pass. Refresh and load-more share one Page and the isLoadingData flag, which
 * the presenter's success or failure callback clears. Login, user-info and "collect_select"
 * collect events trigger a refresh.
 */
package dp.weige.com.yeshijie.me.collectselect;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.AssembleAdapter;
import dp.weige.com.yeshijie.assemble.assembledetail.AssembleDetailActivity;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.model.UserCenterModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.PostUserCenterInfoEvent;
import dp.weige.com.yeshijie.support.event.UserInfoChangeEvent;
import dp.weige.com.yeshijie.utils.ToastUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectSelectFragment extends MVPBaseFragment<CollectSelectContract.View, CollectSelectPresenter>
        implements CollectSelectContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private AssembleAdapter adpater;
    private List<SelectModel> bestVideos;
    //开始值
    private int start = 0;
    /**
     * True while the pending request restarts the list, so setData replaces the list instead of
     * appending to it.
     */
    private boolean isRefresh;
    /**
     * Set by every request (the first load, onRefresh and load-more) and cleared in both
     * callbacks. It blocks overlapping refreshes and load-more requests.
     */
    private boolean isLoadingData;

    /**
     * Created in initPage and changed before each request: 0 on refresh, start on load-more.
     */
    private Page page;
    /**
     * Page size requested and the step start moves by. A shorter reply ends load-more.
     */
    private static final int DEFAULT_COUNT = 20;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private ToastUtil toastUtil;
    private Gson gson;
    /**
     * Sent unchanged as the request type.
     */
    private static final int type = 1;
    private int currentClickPosition = -1;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_collect_album);
        gson = new Gson();
        ButterKnife.bind(this, getContentView());
        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        gson = new Gson();
        bestVideos = new ArrayList<SelectModel>();
        // initData reads the views bound above, so it must follow ButterKnife.bind.
        initData();
        initToastUtil();
    }

    private void initPage() {
        page = new Page();
        page.setStart(0);
        page.setCount(DEFAULT_COUNT);
    }

    private void initData() {
        swipeLayout.setOnRefreshListener(this);
        adpater = new AssembleAdapter(bestVideos);
        adpater.setOnItemClickListener(this);
        recyclerView.setAdapter(adpater);
        initPage();
        // The first request waits for the first layout pass in setAutoRefresh.
        setAutoRefresh(swipeLayout);
        initLayoutManager();
        onLoadMore();
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Runs once on the first layout pass, then starts the first refresh with load-more disabled
     * until the reply arrives.
     */
    private void setAutoRefresh(final SwipeRefreshLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so older devices use
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    isRefresh = true;
                    isLoadingData = true;
                    setEnableLoadMore(false);
                    swipeLayout.setRefreshing(true);

                    if (recyclerView != null) {
                        getCollectSelectData();
                    }
                }
            });
        }
    }

    private void onLoadMore() {
        if (adpater != null) {
            adpater.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (!isLoadingData) {
                        isLoadingData = true;
                        isRefresh = false;
                        // start already points past the loaded pages: 0 at first, 20 after the
                        // first success, 40 after the next.
                        page.setStart(start);
                        getCollectSelectData();
                    }
                }
            });
        }
    }

    private void stopPullRefresh() {
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    private void getCollectSelectData() {
        // The presenter reads the user id from SPUtils using this context.
        mPresenter.getCollectSelectData(getActivity(), page, type);
    }

    private void initToastUtil() {
        toastUtil = new ToastUtil(getActivity());
    }

    public static CollectSelectFragment getInstance() {
        return new CollectSelectFragment();
    }

    @Override
    public void onGetCollectSelectDataSuccess(String result) {
        // The flag is cleared before the list changes, so a new pull or load-more can start
        // afterwards.
        isLoadingData = false;

        stopPullRefresh();
        setEnableLoadMore(true);

        setData(isRefresh,result);
    }

    /**
     * A null model or best-video list counts as 0 items. On a refresh that empties the list and
     * ends load-more.
     */
    private void setData(boolean isRefresh, String result) {
        UserCenterModel userCenterModel = gson.fromJson(result, UserCenterModel.class);
        List<SelectModel> selectModels = null;

        if (userCenterModel != null) {
            // Every successful reply, refresh or load-more, posts the whole model to other
            // subscribers.
            EventBus.getDefault().post(new PostUserCenterInfoEvent(userCenterModel));
            selectModels = userCenterModel.getBest_video();
        }
        int count = selectModels == null ? 0 : selectModels.size();
        if (isRefresh) {
            bestVideos.clear();
        }
        // start moves by DEFAULT_COUNT even when fewer items arrived. A short page ends load-more
        // below, and a refresh resets start to 0.
        this.start += DEFAULT_COUNT;
        if (selectModels != null) {
            this.bestVideos.addAll(selectModels);
        }
        adpater.setNewData(bestVideos);
        if (isRefresh) {
            recyclerView.smoothScrollToPosition(0);
        }
        // The empty view is rebuilt on every success; the adapter shows it only when the list is
        // empty.
        setEmptyView();
        // A reply shorter than DEFAULT_COUNT ends paging. After a refresh, loadMoreEnd gets true,
        // which hides the end footer.
        if (count < DEFAULT_COUNT) {
            adpater.loadMoreEnd(isRefresh);
        } else {
            adpater.loadMoreComplete();
        }
    }

    private void setEmptyView() {
        TextView emptyTextView = new TextView(getActivity());
        emptyTextView.setTextColor(getResources().getColor(R.color.color_666666));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText("暂无数据哟`~~");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyTextView.setLayoutParams(params);
        adpater.setEmptyView(emptyTextView);
    }

    private void setEnableLoadMore(boolean enableLoadMore) {
        if (adpater != null) {
            adpater.setEnableLoadMore(enableLoadMore);
        }
    }

    @Override
    public void onGetCollectSelectDataFailed(int code, String msg) {
        // start is left unchanged, so a retried load-more asks for the same offset. The toast is
        // shown only while attached.
        isLoadingData = false;
        stopPullRefresh();
        if (getActivity() != null) {
            Toasty.error(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
        // A failed load-more lets the footer offer a retry.
        if (!isRefresh) {
            adpater.loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending. Otherwise the list restarts from item 0.
        if (!isLoadingData) {
            isLoadingData = true;
            isRefresh = true;
            start = 0;
            page.setStart(0);
            // A swipe gesture has already shown the spinner; a refresh started by an event has
            // not.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            // Load-more stays off until the success callback re-enables it.
            setEnableLoadMore(false);
            getCollectSelectData();

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.currentClickPosition = position;
        // The tapped item is cast to SelectModel and handed to the detail screen only while the
        // fragment is attached.
        SelectModel selectModel = (SelectModel) adapter.getItem(position);
        if (getActivity() != null) {
            AssembleDetailActivity.startActivity(getActivity(), selectModel);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Each of the three events reloads from item 0, unless a request is already pending.
        if (event instanceof CollectInfoChangeEvent) {
            String tag = ((CollectInfoChangeEvent) event).getTag();
            if ("collect_select".equals(tag)) {
                onRefresh();
            }
        }
        if (event instanceof LoginUserChangedEvent) {
            onRefresh();
        }
        if (event instanceof UserInfoChangeEvent) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
