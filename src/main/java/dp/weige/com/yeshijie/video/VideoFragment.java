/*
 * Shows videos in a two-column staggered grid with pull-to-refresh, load-more paging and a filter
 * popup that picks the video type. A refresh or a load-more sets isLoadingData and isRefresh,
 * updates page from start and asks the presenter for data. The presenter calls back onVideoSuccess
 * or onVideoFailed, which parse the JSON, then replace or append the list and advance start.
 * isLoadingData keeps a second request from starting while one is in flight. EventBus events
 * reload the list when the login user changes and patch the praise state of the last clicked row.
 */
package dp.weige.com.yeshijie.video;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import dp.weige.com.yeshijie.model.FilterModel;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.utils.HintViewUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.video.videodetail.VideoDetailActivity;
import dp.weige.com.yeshijie.views.FilterPopupWindow;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends MVPBaseFragment<VideoContract.View, VideoPresenter>
        implements VideoContract.View, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightImg)
    ImageView rightImg;

    private Context mContext;
    private VideoAdpater videoAdpater;
    private List<VideoModel> videoModelList;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Gson gson;

    private List<FilterModel> filterDatas;
    private FilterPopupWindow filterPopupWindow;

    /**
     * Page size, and also the threshold for paging: a response shorter than this means no further
     * pages.
     */
    private static final int COUNT = 10;
    /**
     * Offset of the next page to request. It is reset to 0 by onRefresh and advanced by COUNT
     * after every successful response.
     */
    private int start = 0;
    private Page page;
    /**
     * Matches the type of the first filter entry, which is the one created checked.
     */
    private int type = 1; //默认随拍
    /**
     * Read when the response arrives: true replaces the list, false appends to it.
     */
    private boolean isRefresh;
    /**
     * Set before each request and cleared in both callbacks. onRefresh and load-more do nothing
     * while it is true.
     */
    private boolean isLoadingData;
    /**
     * -1 means no row is pending. It is set on item click and consumed by the praise event.
     */
    private int currentClickPosition = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_home);
        ButterKnife.bind(this, getContentView());
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
        initFilterData();
        // Must be created before initData, because the adapter is built over this same list
        // instance and setData later mutates it in place.
        videoModelList = new ArrayList<>();
        initGson();
        initData();
        setTilte();
        setRightImg();
    }

    public static VideoFragment getInstance() {
        return new VideoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the hosting activity instead of the passed context. The adapter and filter popup
        // use it, and it is cleared on detach.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private void initGson() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private void initData() {
        swipeLayout.setOnRefreshListener(this);
        videoAdpater = new VideoAdpater(mContext, videoModelList);
        videoAdpater.setOnItemClickListener(this);
        recyclerView.setAdapter(videoAdpater);
        initPage();
        setAutoRefresh(swipeLayout);
        initLayoutManager();
        onLoadMore();
    }

    private void setAutoRefresh(final SwipeRefreshLayout swipeLayout) {
        if (swipeLayout != null) {
            // Waits for the first layout so the refresh spinner can be shown, then removes itself
            // so the initial load runs only once.
            swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16, only the older removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Mirrors onRefresh but skips the isLoadingData check and the reset of start,
                    // which is still 0 at this point.
                    isRefresh = true;
                    isLoadingData = true;
                    setEnableLoadMore(false);
                    swipeLayout.setRefreshing(true);
                    if (recyclerView != null) getVideoData();
                }
            });
        }
    }

    private void initLayoutManager() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items are not shuffled between the two columns after loads.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initPage() {
        if (page == null) {
            page = new Page();
        }
        // page holds its own copy of start, so every request path sets it again (onRefresh and
        // load-more) before fetching.
        page.setStart(start);
        page.setCount(COUNT);
    }

    private void setRightImg() {
        if (rightImg != null) {
            rightImg.setImageResource(R.mipmap.ic_filter);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    private void setTilte() {
        if (title != null) {
            title.setText(getString(R.string.title_video));
            title.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.rightButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rightButton:
                showFilterPopuWindow();
                break;
        }
    }

    private void initFilterData() {
        filterDatas = new ArrayList<>();
        filterDatas.add(new FilterModel(R.mipmap.ic_logo, "随拍", true, 1));
        filterDatas.add(new FilterModel(R.mipmap.ic_logo, "自然", false, 2));
        filterDatas.add(new FilterModel(R.mipmap.ic_logo, "制服", false, 3));
        filterDatas.add(new FilterModel(R.mipmap.ic_logo, "生活", false, 4));
        filterDatas.add(new FilterModel(R.mipmap.ic_logo, "丝袜", false, 5));
    }

    private void showFilterPopuWindow() {
        // A new popup is built each time over the same filterDatas list, so the checked entry
        // carries over between openings.
        filterPopupWindow = new FilterPopupWindow(mContext, filterDatas, new FilterPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sets the new type before onRefresh, so the reload from offset 0 uses it.
                refreshData(position);
                filterPopupWindow.dismiss();
                onRefresh();
            }
        });
        filterPopupWindow.setAnimationStyle(0);
        filterPopupWindow.showAsDropDown(rightButton, 0, 0);
    }

    private void refreshData(int position) {
        if (filterDatas != null && filterDatas.size() > 0) {
            for (FilterModel model : filterDatas) {
                // Clears every check before marking the chosen entry, so exactly one stays
                // checked. For example, position 2 checks the third entry and sets type to 3.
                model.setItemChecked(false);
            }
            filterDatas.get(position).setItemChecked(true);
            type = filterDatas.get(position).getType();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is in flight. Otherwise it restarts from offset 0 and turns
        // load-more off, so the adapter cannot start an append during the refresh.
        if (!isLoadingData) {
            isLoadingData = true;
            isRefresh = true;
            start = 0;
            page.setStart(start);
            // A pull gesture already shows the spinner. It is only started here for programmatic
            // refreshes, such as a filter change or a login event.
            if (!swipeLayout.isRefreshing()) swipeLayout.setRefreshing(true);
            setEnableLoadMore(false);
            getVideoData();
        }
    }

    private void getVideoData() {
        // Skipped when detached. The request needs the activity as context and reads the user id
        // from preferences through it.
        if (getActivity() != null) {
            mPresenter.getVideoData(getActivity(),SPUtils.getUserId(getActivity()), page,type );
        }
    }

    private void setEnableLoadMore(boolean enableLoadMore) {
        if (videoAdpater != null) {
            videoAdpater.setEnableLoadMore(enableLoadMore);
        }
    }

    private void onLoadMore() {
        if (videoAdpater != null) {
            videoAdpater.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Appends the next page at the current offset. After two successful loads,
                    // start is 20.
                    if (!isLoadingData) {
                        isLoadingData = true;
                        isRefresh = false;
                        page.setStart(start);
                        getVideoData();
                    }
                }
            });
        }
    }

    private void stopPullRefresh() {
        if (swipeLayout != null && swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
    }

    @Override
    public void onVideoSuccess(String data) {
        // Clears the loading flag and re-enables load-more before the list is updated, so the
        // adapter may request the next page afterwards.
        isLoadingData = false;
        stopPullRefresh();
        setEnableLoadMore(true);
        setData(isRefresh, data);
    }

    private void setData(boolean isRefresh, String data) {
        // Parsed as a list of VideoModel. A null result counts as zero items and leaves the list
        // unchanged, apart from the clear done on a refresh.
        List<VideoModel> list = gson.fromJson(data, new TypeToken<LinkedList<VideoModel>>() {
        }.getType());
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            videoModelList.clear();
        }
        // Advances by a full COUNT whatever the item count. A refresh that returns 7 items still
        // sets start to 10.
        start += COUNT;
        if (list != null) {
            videoModelList.addAll(list);
        }
        videoAdpater.setNewData(videoModelList);
        if (isRefresh) {
            recyclerView.smoothScrollToPosition(0);
        }
        setEmptyView();
        // A short page ends paging, with the footer hidden when this was a refresh. A full page of
        // 10 completes the load and allows another load-more.
        if (size < COUNT) {
            videoAdpater.loadMoreEnd(isRefresh);
        } else {
            videoAdpater.loadMoreComplete();
        }
    }

    private void setEmptyView() {
        HintViewUtil.setCommonEmptyView(getActivity(), videoAdpater);
    }

    @Override
    public void onVideoFailed(int code, String reason) {
        // start is not advanced on failure, so a retry asks for the same page again.
        isLoadingData = false;
        if (getActivity() != null) {
            Toasty.error(getActivity(), reason, Toast.LENGTH_LONG).show();
            HintViewUtil.setNetworkErrorView(getActivity(), videoAdpater);
        }
        // A failed refresh only stops the spinner and re-enables load-more. A failed load-more
        // puts the adapter into its failed load-more state.
        if (isRefresh) {
            stopPullRefresh();
            videoAdpater.setEnableLoadMore(true);
        } else {
            videoAdpater.loadMoreFail();
            stopPullRefresh();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoModel videoModel = (VideoModel) adapter.getItem(position);
        if (getActivity() != null) {
            // Remembers the row so a praise event raised from the detail screen can update it.
            currentClickPosition = position;
            VideoDetailActivity.startActivity(getActivity(), videoModel);
        }
    }




    /**
     * Delivered on the main thread because it touches the list and the adapter.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof LoginUserChangedEvent) {
            onRefresh();
        }
        // Applies only when a row was clicked and the tag is "video". It flips is_praise, moves
        // the praise count by one, refreshes just that row, then resets the position so later
        // events are ignored.
        if (event instanceof PraiseInfoChangeEvent && currentClickPosition != -1) {
            if("video".equals(((PraiseInfoChangeEvent)event).getTag())){
                if(((PraiseInfoChangeEvent)event).isChangToPraise()){
                    videoModelList.get(currentClickPosition).setIs_praise(true);
                    videoModelList.get(currentClickPosition).setPraise(videoModelList.get(currentClickPosition).getPraise()+1);
                }else {
                    videoModelList.get(currentClickPosition).setIs_praise(false);
                    videoModelList.get(currentClickPosition).setPraise(videoModelList.get(currentClickPosition).getPraise()-1);
                }
                videoAdpater.notifyItemChanged(currentClickPosition);
                currentClickPosition = -1;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
