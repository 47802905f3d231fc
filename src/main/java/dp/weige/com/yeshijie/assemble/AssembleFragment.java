/*
 * Shows a paged, pull-to-refresh list of SelectModel items. Pages are requested through
 * AssemblePresenter, which answers with a JSON string or a failure. isLoadingData stops a second
 * request from starting while one is pending, isRefresh tells setData whether to replace or
 * append, and start holds the offset of the next page, which the shared Page object carries to the
 * request. onCreateView must bind the views before initData wires the adapter, the auto-refresh on
 * first layout and the load-more listener. EventBus events adjust the praise count of the last
 * clicked row or force a reload. The fragment registers on the bus in onCreateView and unregisters
 * in onDestroyView.
 */
package dp.weige.com.yeshijie.assemble;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.assembledetail.AssembleDetailActivity;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.UserInfoChangeEvent;
import dp.weige.com.yeshijie.utils.ToastUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssembleFragment extends MVPBaseFragment<AssembleContract.View, AssemblePresenter> implements AssembleContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * The page size sent in every request. setData also uses it to advance start and to decide
     * whether more pages exist.
     */
    private static final int DEFAULT_COUNT = 20;

    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * True while any page request is pending: onRefresh, load-more and the first automatic refresh
     * set it, so no second request starts before the reply.
     */
    private boolean isLoadingData;
    //当前注意是否是下拉刷新
    private boolean isRefresh;

    private Gson gson;
    /**
     * Reset to 0 by onRefresh and raised by 20 after every successful reply, whatever the reply
     * size.
     */
    private int start = 0;
    /**
     * A single Page instance reused for every request; its start is overwritten before each
     * refresh or load-more.
     */
    private Page page;

    private AssembleAdapter adpater;
    private List<SelectModel> selectModels;

    private ToastUtil toastUtil;
    /**
     * -1 means no row is remembered. A click sets it, and the first matching praise event uses it
     * and clears it.
     */
    private int currentClickPosition = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_home);
        ButterKnife.bind(this, getContentView());
        EventBus.getDefault().register(this);
        gson = new Gson();
        selectModels = new ArrayList<>();
        initData();
        initToastUtil();
        setTilte();
        setRightImg();
    }

    private void initPage() {
        page = new Page();
        page.setStart(0);
        page.setCount(DEFAULT_COUNT);
    }

    public static AssembleFragment getInstance() {
        AssembleFragment assembleFragment = new AssembleFragment();
        Bundle bundle = new Bundle();
        assembleFragment.setArguments(bundle);
        return assembleFragment;
    }

    /**
     * The adapter wraps selectModels, the same list that setData later clears, extends and passes
     * back. setAutoRefresh only registers a layout listener, so the first request waits until the
     * layout is done.
     */
    private void initData() {
        //下拉刷新监听
        swipeLayout.setOnRefreshListener(this);
        adpater = new AssembleAdapter(selectModels);
        adpater.setOnItemClickListener(this);
        recyclerView.setAdapter(adpater);
        initPage();
        setAutoRefresh(swipeLayout);
        initLayoutManager();
        onLoadMore();
    }


    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
    }


    //首次布局完成后自动刷新
    private void setAutoRefresh(final SwipeRefreshLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    isRefresh = true;
                    isLoadingData = true;
                    setEnableLoadMore(false);
                    swipeLayout.setRefreshing(true);
                    if (recyclerView != null)
                        getSelectData();
                }
            });
        }
    }

    /**
     * 设置是否开启加载更多功能
     *
     * @param enableLoadMore
     */
    private void setEnableLoadMore(boolean enableLoadMore) {
        if (adpater != null) {
            adpater.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * Requests that arrive while a page is loading are dropped. Otherwise the request asks from
     * the current start; after a first page of 20, the next request asks from offset 20.
     */
    private void onLoadMore() {
        if (adpater != null) {
            adpater.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (!isLoadingData) {
                        isLoadingData = true;
                        isRefresh = false;
                        page.setStart(start);
                        getSelectData();
                    }
                }
            });
        }
    }

    private void stopPullRefresh() {
        //停止下拉刷新
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    private void setRightImg() {
        //隐藏筛选按钮
        if (rightImg != null) {
            rightImg.setImageResource(R.mipmap.ic_filter);
            rightImg.setVisibility(View.GONE);
        }
    }

    private void setTilte() {
        if (title != null) {
            title.setText(getString(R.string.title_find));
            title.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the shared page, so the offset is whatever the caller last set on it.
     */
    private void getSelectData() {
        mPresenter.getSelectData(getActivity(), page);
    }

    private void initToastUtil() {
        toastUtil = new ToastUtil(getActivity());
    }

    @OnClick(R.id.rightButton)
    public void onViewClicked() {
        toastUtil.showToast("筛选");
    }


    @Override
    public void onSelectDataSuccess(String data) {
        isLoadingData = false;
        stopPullRefresh();
        setEnableLoadMore(true);
        setData(isRefresh, data);
    }


    /**
     * The JSON is parsed into a list of SelectModel, and a null parse result counts as zero items.
     * A refresh clears the list before the new items are appended.
     */
    private void setData(boolean isRefresh, String data) {
        Log.i("xxx", "setData: data = " + data);
        List<SelectModel> datas = gson.fromJson(data, new TypeToken<LinkedList<SelectModel>>() {
        }.getType());
        int size = datas == null ? 0 : datas.size();
        if (isRefresh) {
            selectModels.clear();
        }
        // For example, a refresh returning 20 items sets start to 20; a following reply of 7 items
        // sets it to 40 and also ends load-more, because 7 is less than 20.
        start += DEFAULT_COUNT;
        if (datas != null) {
            selectModels.addAll(datas);
        }

        adpater.setNewData(selectModels);

        if (isRefresh) {
            recyclerView.smoothScrollToPosition(0);
        }
        setEmptyView();

        // A refresh returning 5 items calls loadMoreEnd(true); a short load-more page calls
        // loadMoreEnd(false).
        if (size < DEFAULT_COUNT) {
            //第一页如果不够一页就不显示没有更多数据布局
            adpater.loadMoreEnd(isRefresh);
        } else {
            adpater.loadMoreComplete();
        }
    }


    /**
     * Builds a new centered TextView on each reply and hands it to the adapter, which shows it
     * while the list is empty.
     */
    private void setEmptyView() {
        //当没有数据的时候显视空布局
        TextView emptyView = new TextView(getActivity());
        emptyView.setTextColor(getResources().getColor(R.color.color_666666));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        emptyView.setText("暂无数据哟`~~");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        adpater.setEmptyView(emptyView);
    }

    @Override
    public void onSelectDataFailed(int code, String reason) {
        // start is not advanced, so a retry asks for the same page. Load-more is not re-enabled
        // after a failed refresh; a failed load-more lets the footer offer a retry.
        isLoadingData = false;
        stopPullRefresh();
        if (getActivity() != null)
            Toasty.error(getActivity(), reason, Toast.LENGTH_LONG).show();
        if (!isRefresh)
            adpater.loadMoreFail();
    }


    /**
     * 下拉刷新调用的方法
     */
    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            isLoadingData = true;
            isRefresh = true;
            start = 0;
            page.setStart(start);
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            setEnableLoadMore(false);
            getSelectData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        currentClickPosition = position;
        SelectModel selectModel=(SelectModel)adapter.getItem(position);
        if (getActivity() != null)
            AssembleDetailActivity.startActivity(getActivity(),selectModel);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof PraiseInfoChangeEvent) {
            if (currentClickPosition != -1 &&
                    "select".equals(((PraiseInfoChangeEvent) baseEvent).getTag())) {
                if (((PraiseInfoChangeEvent) baseEvent).isChangToPraise()) {
                    selectModels.get(currentClickPosition).setIs_praise(true);
                    selectModels.get(currentClickPosition).setPraise(selectModels.get(currentClickPosition).getPraise() + 1);
                } else {
                    selectModels.get(currentClickPosition).setIs_praise(false);
                    selectModels.get(currentClickPosition).setPraise(selectModels.get(currentClickPosition).getPraise() - 1);
                }
                adpater.notifyItemChanged(currentClickPosition);
                currentClickPosition = -1;
            }
        }
        // A login or user info change reloads from offset 0. It is ignored while a request is in
        // flight.
        if (baseEvent instanceof LoginUserChangedEvent) {
            onRefresh();
        }
        if (baseEvent instanceof UserInfoChangeEvent) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
