/*
 * Shows the collected videos as a two-column staggered grid, with pull-to-refresh and paged
 * loading of ten items at a time. Each load goes through the presenter with the shared Page, and
 * the fragment moves its start offset forward by COUNT after each successful response. isRefresh
 * decides whether the parsed page replaces or extends videoModelList, and isLoadingData drops
 * refresh and load-more requests while one is running. The first load starts from a one-shot
 * global layout listener; later refreshes come from the swipe gesture or from EventBus events
 * about collection or login changes. After each load it posts the running video count on EventBus.
 */
package dp.weige.com.yeshijie.me.collectvideo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.PostUserCollectCountEvent;
import dp.weige.com.yeshijie.video.VideoAdpater;
import dp.weige.com.yeshijie.video.videodetail.VideoDetailActivity;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectVideoFragment extends MVPBaseFragment<CollectVideoContract.View, CollectVideoPresenter>
        implements CollectVideoContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Page size; a response with fewer items than this ends paging.
     */
    private static final int COUNT = 10;
    private Context mContext;
    private VideoAdpater videoAdpater;
    /**
     * Shared by every request; after initPage only its start is changed.
     */
    private Page page;
    private List<VideoModel> videoModelList;
    /**
     * True when the running request should replace the list, false when its page is appended.
     */
    private boolean isRefresh;
    /**
     * Set before each request and cleared in both result callbacks, so a second request cannot
     * start while one is pending.
     */
    private boolean isLoadingData;
    /**
     * Offset of the next page. It moves by COUNT after each success but not on failure, so a
     * failed load-more retries the same offset.
     */
    private int start = 0;
    private Gson gson;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Passed through unchanged as the request's type.
     */
    private int type = 3;
    private int currentClickPosition = -1;//当前点击的条目序号

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_collect_album);
        ButterKnife.bind(this, getContentView());
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        videoModelList = new ArrayList<>();
        gson = new Gson();
        // initData uses the views bound above and the list created here, so it must run after
        // both.
        initData();
    }

    public static CollectVideoFragment getInstance() {
        return new CollectVideoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Held for the adapter; onDetach clears it again.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mContext = null;
    }

    private void initData() {
        swipeLayout.setOnRefreshListener(this);
        videoAdpater = new VideoAdpater(mContext, videoModelList);
        videoAdpater.setOnItemClickListener(this);
        recyclerView.setAdapter(videoAdpater);
        // The page must exist before the auto-refresh listener can fire a request with it.
        initPage();
        setAutoRefresh(swipeLayout);
        initLayoutManager();
        onLoadMore();
    }

    private void initPage() {
        if (page == null) {
            page = new Page();
        }
        page.setStart(start);
        page.setCount(COUNT);
    }

    /**
     * Waits for the first layout pass, then removes itself so the initial load runs only once. It
     * sets the same flags as onRefresh but keeps the current start, which is still 0 at this
     * point.
     */
    private void setAutoRefresh(final SwipeRefreshLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 实现自动刷新
                @Override
                public void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is the pre-Jelly Bean name for the same
                    // removal.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    isRefresh = true;
                    isLoadingData = true;
                    // Load-more stays off until the result arrives, so it cannot overlap the
                    // refresh.
                    setEnableLoadMore(false);
                    swipeLayout.setRefreshing(true);
                    getCollectVideoData();
                }
            });
        }
    }

    private void initLayoutManager() {
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items to fill gaps
        // between the columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getCollectVideoData() {
        // The presenter needs a Context, so no request is sent while the fragment has no activity.
        if (getActivity() != null) {
            mPresenter.getCollectVideoData(getActivity(), page, type);
        }
    }

    private void onLoadMore() {
        if (videoAdpater != null) {
            videoAdpater.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Ignored while a request is running. Clearing isRefresh makes setData append,
                    // and the page starts at the current offset.
                    if (!isLoadingData) {
                        isLoadingData = true;
                        isRefresh = false;
                        page.setStart(start);
                        getCollectVideoData();
                    }
                }
            });
        }
    }

    private void setEnableLoadMore(boolean enableLoadMore) {
        if (videoAdpater != null) {
            videoAdpater.setEnableLoadMore(enableLoadMore);
        }
    }

    private void stopPullRefresh() {
        // Stops the spinner only if it is showing, so both refresh and load-more results can call
        // this.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onGetCollectVideoDataSuccess(String data) {
        isLoadingData = false;
        stopPullRefresh();
        setEnableLoadMore(true);
        // Receives the isRefresh value of the request that has just finished.
        setData(isRefresh, data);
    }

    private void setData(boolean isRefresh, String data) {
        // The TypeToken keeps the generic element type Gson needs to build VideoModel objects; a
        // null result counts as zero items.
        Type type = new TypeToken<LinkedList<VideoModel>>() {
        }.getType();
        List<VideoModel> list = gson.fromJson(data, type);
        int size = list == null ? 0 : list.size();
        // Posts the number of videos loaded so far, this page included.
        EventBus.getDefault().post(new PostUserCollectCountEvent(isRefresh ? size : videoModelList.size() + size, "video_count"));
        // The count above is computed before this clear, which is why a refresh posts size alone;
        // for example, 10 items already loaded plus a 4-item page posts 14.
        if (isRefresh) {
            videoModelList.clear();
        }

        // Moves forward by COUNT even for a short page, for example from 0 to 10 after the first
        // page; after a short page, loadMoreEnd stops further requests anyway.
        start += COUNT;
        if (list != null) {
            videoModelList.addAll(list);
        }
        videoAdpater.setNewData(videoModelList);
        if (isRefresh) {
            // A refresh brings the grid back to the first item.
            recyclerView.smoothScrollToPosition(0);
        }

        setEmptyView();
        // For example, a refresh returning 10 items calls loadMoreComplete and paging continues; 4
        // items calls loadMoreEnd(true), and a later 4-item page calls loadMoreEnd(false).
        if (size < COUNT) {//没有更多数据了
            videoAdpater.loadMoreEnd(isRefresh);
        } else {
            videoAdpater.loadMoreComplete();
        }
    }

    /**
     * Builds a new centred grey TextView on each successful load and gives it to the adapter as
     * the view it shows when the list has no items.
     */
    private void setEmptyView() {
        TextView emptyView = new TextView(getActivity());
        emptyView.setTextColor(getResources().getColor(R.color.color_666666));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无数据哟`~~");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        videoAdpater.setEmptyView(emptyView);
    }

    @Override
    public void onGetCollectVideoDataFailed(int code, String error) {
        isLoadingData = false;
        if (getActivity() != null) {
            Toasty.error(getActivity(), error, Toast.LENGTH_LONG).show();
        }

        // A refresh had disabled load-more, so it is turned back on here; a failed load-more
        // instead marks the adapter's load-more as failed.
        if (isRefresh) {
            stopPullRefresh();
            videoAdpater.setEnableLoadMore(true);
        } else {
            videoAdpater.loadMoreFail();
            stopPullRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is running. Restarts from offset 0 so setData replaces the list.
        if (!isLoadingData) {
            isLoadingData = true;
            isRefresh = true;
            start = 0;
            page.setStart(0);
            // The swipe gesture already shows the spinner, but calls from onEvent do not, so it is
            // switched on here.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            setEnableLoadMore(false);
            getCollectVideoData();
        }
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter at the tapped position and is handed to the detail
        // screen.
        VideoModel videoModel = (VideoModel) adapter.getItem(position);
        if (getActivity() != null) {
            currentClickPosition = position;
            VideoDetailActivity.startActivity(getActivity(), videoModel);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof CollectInfoChangeEvent) {
            CollectInfoChangeEvent collectInfoChangeEvent = (CollectInfoChangeEvent) event;
            if ("collect_video".equals(collectInfoChangeEvent.getTag())) {
                onRefresh();
            }
        }

        if (event instanceof LoginUserChangedEvent) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }
}
