/*
 * Shows a two-column staggered feed of albums fetched page by page through the presenter, filtered
 * by a category type picked in a drop-down popup. A refresh resets the paging offset to zero and
 * replaces the list. A refresh starts on the first layout, on a pull, on a filter choice or on a
 * login or user-info change. The adapter's load-more callback requests the next page at the
 * current offset and appends it. Both paths share the isLoadingData and isRefresh flags, so
 * neither starts while a request is pending, and the reply handlers know whether to replace or
 * append. Event bus messages update the praise state of the last opened album and the
 * unread-message badge.
 */
package dp.weige.com.yeshijie.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import dp.weige.com.yeshijie.home.alubmdetail.AlbumDetailActivity;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.model.FilterModel;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.AllMessageReadEvent;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.NewMessageReceivedEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.UserInfoChangeEvent;
import dp.weige.com.yeshijie.support.message.MessageActivity;
import dp.weige.com.yeshijie.utils.DBUtil;
import dp.weige.com.yeshijie.utils.HintViewUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.views.FilterPopupWindow;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面首页
 */
public class HomeFragment extends MVPBaseFragment<HomeContract.View, HomePresenter>
        implements HomeContract.View,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.imgNewMsg)
    ImageView imgNewMsg;
    @BindView(R.id.messageButton)
    RelativeLayout messageButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Context mContext;
    /**
     * Page size sent with every request. It is also the step by which start advances after each
     * successful reply, and a page shorter than this ends load-more.
     */
    private static final int COUNT = 10;
    /**
     * Offset of the next page to request. It is reset to 0 on refresh and raised by COUNT in
     * setData, so after two successful loads it is 20.
     */
    private int start = 0;
    /**
     * Set when a request is sent and cleared in both the success and the failure handler.
     * onRefresh and load-more do nothing while it is true.
     */
    private boolean isLoadingData;
    /**
     * Tells the reply handlers whether the pending request was a refresh (clear the list, scroll
     * to top) or a load-more (append).
     */
    private boolean isRefresh;
    /**
     * Category type sent with each request. 101 matches the first filter entry, which is also the
     * one initially checked; refreshData replaces it with the chosen item's type.
     */
    private int status = 101;   //默认 自然类型

    private List<FilterModel> filterDatas;
    private FilterPopupWindow filterPopupWindow;

    private AlbumAdapter albumAdapter;
    private List<AlbumModel> albumModelList;
    private Page page;
    private Gson gson;
    /**
     * Adapter position of the album last opened, kept so a praise change event can update that
     * item; -1 means nothing pending.
     */
    private int currentClickPosition = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_home);
        ButterKnife.bind(this, getContentView());

        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        // The filter list is built once here and reused by every popup, so the checked state
        // persists between openings.
        initFilterData();
    }

    //获取fragment实例
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from the host activity and cleared in onDetach; the adapter and the filter popup
        // are built with it.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before initData, because the adapter is built around this same list instance,
        // which setData later clears and refills.
        albumModelList = new ArrayList<>();
        initData();
        initGson();
        setTilte();
        setRightImg();
        showMessageIcon();

        checkIfAnyMessageUnread();
    }

    private void initGson() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 检查是否有未读的消息
     */
    private void checkIfAnyMessageUnread() {
        // The badge shows when the local database reports any unread message.
        boolean unread = DBUtil.checkIfAnyMessageUnread();
        imgNewMsg.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private void initData() {

        swipeLayout.setOnRefreshListener(this);
        //adapter
        albumAdapter = new AlbumAdapter(mContext, albumModelList);
        albumAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(albumAdapter);
        // The page object must exist before the automatic refresh fires, since getAlbumData passes
        // it to the presenter.
        initPage();
        //自动下拉刷新
        setAutoRefresh(swipeLayout);
        //瀑布流
        initLayoutManager();
        //加载更多
        onLoadMore();
    }

    /**
     * swipeLayout自动刷新（布局完成后触发）
     */
    private void setAutoRefresh(final SwipeRefreshLayout swipeLayout) {

        if (swipeLayout != null) {
            swipeLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the automatic refresh runs on the
                            // first layout pass only.
                            swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Sets the same flags as onRefresh, but without checking
                            // isLoadingData. Load-more is disabled so the adapter does not request
                            // another page while the first one loads.
                            isRefresh = true;
                            isLoadingData = true;
                            setEnableLoadMore(false);
                            swipeLayout.setRefreshing(true);

                            if (recyclerView != null) {
                                getAlbumData();
                            }

                        }
                    });
        }
    }

    /**
     * 瀑布流LayoutManager
     */
    private void initLayoutManager() {

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //解决item交换
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }


    private void initPage() {
        if (page == null) {
            page = new Page();
        }

        // Copies the current offset and page size into the Page object that is sent with each
        // request.
        page.setStart(start);
        page.setCount(COUNT);
    }

    private void setRightImg() {
        if (rightImg != null) {
            rightImg.setImageResource(R.mipmap.ic_filter);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题
     */
    private void setTilte() {

        if (title != null) {
            title.setText(getString(R.string.title_home));
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示消息按钮
     */
    private void showMessageIcon() {
        messageButton.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.rightButton, R.id.messageButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rightButton:
                //展开筛选界面
                showFilterPopuWindow();
                break;
            case R.id.messageButton:
                //进入消息界面
                MessageActivity.startActivity(getActivity());
                break;
        }
    }

    /**
     * 显示筛选popuwindow
     */
    private void showFilterPopuWindow() {

        // A new popup is built on each click from the shared filterDatas list.
        filterPopupWindow = new FilterPopupWindow(mContext, filterDatas,
                new FilterPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The status must be updated before onRefresh so the refresh uses the new
                        // category. If a request is already pending, onRefresh does nothing and
                        // the new category applies from the next request.
                        refreshData(position);
                        filterPopupWindow.dismiss();
                        onRefresh();
                    }
                });
        filterPopupWindow.setAnimationStyle(0);
        filterPopupWindow.showAsDropDown(rightButton, 0, 0);
    }

    /**
     * 刷新数据，同时更新type值
     */
    private void refreshData(int position) {

        // Leaves exactly one item checked, for example position 2 sets status to 103; position
        // must be a valid index into the list.
        if (filterDatas != null && filterDatas.size() > 0) {

            for (FilterModel filterModel : filterDatas) {
                filterModel.setItemChecked(false);
            }
            filterDatas.get(position).setItemChecked(true);
            status = filterDatas.get(position).getType();
        }
    }

    private void initFilterData() {
        filterDatas = new ArrayList<>();
        filterDatas.add(new FilterModel(R.mipmap.filter_ziran, "自然", true, 101));
        filterDatas.add(new FilterModel(R.mipmap.filter_renwu, "人物", false, 102));
        filterDatas.add(new FilterModel(R.mipmap.filter_meishi, "美食", false, 103));
        filterDatas.add(new FilterModel(R.mipmap.filter_jianzhu, "建筑", false, 104));
        filterDatas.add(new FilterModel(R.mipmap.filter_chongwu, "宠物", false, 105));
    }

    @Override
    public void onRefresh() {
        //初始化页码
        if (!isLoadingData) {
            isLoadingData = true;
            isRefresh = true;
            start = 0;
            page.setStart(0);
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
            }
            setEnableLoadMore(false);
            getAlbumData();
        }
    }

    /**
     * 获取相册数据
     */
    private void getAlbumData() {
        // No request is made when the fragment has no activity.
        if (getActivity() != null) {
            // The presenter answers through getAlbumDataSuccess or getAlbumDataFailed.
            mPresenter.getAlbumData(getActivity(), SPUtils.getUserId(getActivity()), status, page);
        }
    }

    /**
     * 设置true/false 支持加载更多
     */
    private void setEnableLoadMore(boolean enableLoadMore) {
        if (albumAdapter != null) {
            albumAdapter.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {

        if (albumAdapter != null) {
            albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {

                    // Uses the current start, which setData has already advanced past the last
                    // page received.
                    if (!isLoadingData) {
                        isLoadingData = true;
                        isRefresh = false;
                        page.setStart(start);
                        getAlbumData();
                    }
                }
            });
        }
    }

    /**
     * 停止下拉刷新
     */
    private void stopPullRefresh() {
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void getAlbumDataSuccess(String data) {
        // The flag is cleared first so that a later refresh or load-more can start.
        isLoadingData = false;
        stopPullRefresh();
        //启用加载更多
        setEnableLoadMore(true);

        //设置数据
        setData(isRefresh, data);
    }

    private void setData(boolean isRefresh, String data) {
        // Parses a JSON array of albums; a null result counts as zero items.
        List<AlbumModel> list = gson.fromJson(data, new TypeToken<LinkedList<AlbumModel>>() {}.getType());
        int size = list == null ? 0 : list.size();
        // On refresh the old items are dropped. start was 0 for that request, so it becomes COUNT
        // just below. start advances by COUNT however many items arrived.
        if (isRefresh) {
            albumModelList.clear();
        }
        //更新图库开始位置
        start += COUNT;

        if (list != null) {
            albumModelList.addAll(list);
        }

        // Hands the same list instance back to the adapter after it was changed in place.
        albumAdapter.setNewData(albumModelList);

        if (isRefresh) {
            recyclerView.smoothScrollToPosition(0);
        }
        //设置空页面
        setEmptyView();

        // A short page means there is no more data. For example, 7 items with COUNT 10 calls
        // loadMoreEnd, with isRefresh passed as its argument.
        if (size < COUNT) {
            //没有更多数据
            albumAdapter.loadMoreEnd(isRefresh);
        } else {
            albumAdapter.loadMoreComplete();
        }
    }

    /**
     * 设置空页面
     */
    private void setEmptyView() {
        HintViewUtil.setCommonEmptyView(getActivity(), albumAdapter);
    }

    @Override
    public void getAlbumDataFailed(int code, String reason) {
        // Cleared so that a retry can start.
        isLoadingData = false;
        if (getActivity() != null) {
            Toasty.error(getActivity(), reason, Toast.LENGTH_LONG).show();
            //显示重试界面
            HintViewUtil.setNetworkErrorView(getActivity(), albumAdapter);
        }


        // After a failed refresh, load-more is turned back on. After a failed load-more, the
        // adapter is told so; start is unchanged, so the next attempt asks for the same page.
        if (isRefresh) {
            stopPullRefresh();
            //启用加载更多
            albumAdapter.setEnableLoadMore(true);
        } else {
            albumAdapter.loadMoreFail();
            stopPullRefresh();
        }
    }

    /**
     * adapter的item点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Remembered so that a praise change made in the detail screen can be applied to this
        // item.
        currentClickPosition = position;
        AlbumModel albumModel = (AlbumModel) adapter.getItem(position);
        if (getActivity() != null) {
            AlbumDetailActivity.startActivity(getActivity(), albumModel);
        }
    }

    /**
     * Runs on the main thread because the handlers touch views. Priority 100 orders it among other
     * subscribers of the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof PraiseInfoChangeEvent) {
            // Applies only to praise events tagged "album" and only while an opened item is
            // remembered. It moves the count by one and clears the position, so a second event is
            // not applied to the same item.
            if (currentClickPosition != -1) {
                if ("album".equals(((PraiseInfoChangeEvent) event).getTag())) {
                    if (((PraiseInfoChangeEvent) event).isChangToPraise()) {

                        albumModelList.get(currentClickPosition).setIs_praise(true);
                        albumModelList.get(currentClickPosition).setPraise(albumModelList.get(currentClickPosition).getPraise() + 1);

                    } else {
                        albumModelList.get(currentClickPosition).setIs_praise(false);
                        albumModelList.get(currentClickPosition).setPraise(albumModelList.get(currentClickPosition).getPraise() - 1);

                    }

                    albumAdapter.notifyItemChanged(currentClickPosition);
                    currentClickPosition = -1;
                }
            }
        }

        // A login change or a user-info change reloads the feed from the first page.
        if (event instanceof LoginUserChangedEvent) {
            onRefresh();
        }

        if (event instanceof UserInfoChangeEvent) {
            onRefresh();
        }

        if (event instanceof NewMessageReceivedEvent) {
            imgNewMsg.setVisibility(View.VISIBLE);
        }

        if (event instanceof AllMessageReadEvent) {
            imgNewMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here because registration happens in onCreateView, each time the view is
        // created.
        EventBus.getDefault().unregister(this);
    }
}
