/*
 * Shows albums fetched for the stored user id in a two-column staggered grid, 10 per page, with
 * pull-to-refresh and load-more. The first request starts after the first layout pass. Pull
 * refresh, load-more and EventBus-driven refreshes all write the same Page object and set
 * isLoadingData before calling the presenter. The presenter's success or failure callback clears
 * that flag, then replaces or appends the list and advances start. The fragment registers on the
 * EventBus in onCreateView and unregisters in onDestroyView; events either reload the list or
 * patch the praise state of the last tapped row.
 */
package dp.weige.com.yeshijie.me.collectalbum;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.home.AlbumAdapter;
import dp.weige.com.yeshijie.home.alubmdetail.AlbumDetailActivity;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.mvp.MVPBaseFragment;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.LoginUserChangedEvent;
import dp.weige.com.yeshijie.support.event.PostUserCollectCountEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectAlbumFragment extends MVPBaseFragment<CollectAlbumContract.View,CollectAlbumPresenter>
        implements CollectAlbumContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private ToastUtil toastUtil;
    private Gson gson;
    private AlbumAdapter albumAdapter;
    private List<AlbumModel> albumModelList;
    private StaggeredGridLayoutManager layoutManager;
    //开始值
    private int start = 0;
    /**
     * True while the pending request restarts the list. On success the list is replaced instead of
     * appended, and on failure the retry footer is not used.
     */
    private boolean isRefresh;
    /**
     * One Page object is reused for every request: onRefresh writes 0 into it, and load-more
     * writes start before each call.
     */
    private Page page;
    /**
     * Page size sent to the server and also the step start advances by. A reply shorter than this
     * ends load-more.
     */
    private static final int COUNT = 10;
    /**
     * Set by every request (the first load, onRefresh and load-more) and cleared in both
     * callbacks. It stops a pull refresh or a load-more from starting while a request is pending.
     */
    private boolean isLoadingData;
    private Context mContext;

    /**
     * Passed unchanged to the presenter as the request type.
     */
    private int type = 2;
    /**
     * Position of the last tapped item, or -1. A later album PraiseInfoChangeEvent patches that
     * row and resets this to -1.
     */
    private int currentClickPosition = -1;

    public static CollectAlbumFragment getInstance(){
        return new CollectAlbumFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the activity for the adapter built in onCreateView, which runs after onAttach. It
        // is cleared again in onDetach.
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_collect_album);
        // Views must be bound before initData touches swipeLayout and recyclerView.
        ButterKnife.bind(this,getContentView());

        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);

        albumModelList = new ArrayList<>();

        initGson();
        initToastUtil();
        initData();
    }

    private void initGson() {
        if(gson == null){
           gson = new Gson();
        }
    }

    private void initData() {
        swipeLayout.setOnRefreshListener(this);
        albumAdapter = new AlbumAdapter(mContext, albumModelList);
        albumAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(albumAdapter);
        initPage();
        // The first load does not start here; setAutoRefresh defers it to the first layout pass.
        setAutoRefresh(swipeLayout);
        swipeLayout.setEnabled(true);
        initLayoutManager();
        // Must run after the adapter is created, because onLoadMore does nothing while
        // albumAdapter is null.
        onLoadMore();
    }

    /**
     * The listener removes itself on its first call, so the initial refresh runs once per view. It
     * also sets the same flags as onRefresh.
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
                    // Marks the request as pending, so a pull refresh or load-more is ignored
                    // until a callback clears the flag.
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

    private void initLayoutManager() {
        // GAP_HANDLING_NONE stops the manager from moving items between the two spans to fill
        // gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Creates the page only once, then sets it to the current start and COUNT items per page.
     */
    private void initPage() {
        if(page == null){
            page = new Page();
        }
        page.setStart(start);
        page.setCount(COUNT);
    }

    private void initToastUtil() {
        toastUtil = new ToastUtil(getActivity());
    }

    @Override
    public void onRefresh() {
        // Also reached from EventBus events. Resets start and page to 0 and blocks load-more until
        // the reply arrives.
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
            setEnableLoadMore(false);
            getAlbumData();

        }
    }

    private void getAlbumData() {
        // Sends nothing while the fragment is detached. The user id is read from SPUtils on every
        // call, so a changed login is used on the next request.
        if(getActivity()!=null){
            mPresenter.getCollectAlbumData(getActivity(),SPUtils.getUserId(getActivity()),type,page);
        }
    }

    private void setEnableLoadMore(boolean enableLoadMore) {
        if (albumAdapter != null) {
            albumAdapter.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * Load-more reuses start, which already points past the loaded pages. For example, after two
     * full pages start is 20.
     */
    private void onLoadMore() {
        if (albumAdapter != null) {
            albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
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

    private void stopPullRefresh(){
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void getCollectAlbumDataSuccess(String result) {
        // The pending flag is cleared first, so the footer and a new pull gesture work again.
        isLoadingData = false;

        stopPullRefresh();
        setEnableLoadMore(true);

        // Gson yields null for an empty body, which is why count falls back to 0 below.
        List<AlbumModel> albums = gson.fromJson(result,new TypeToken<LinkedList<AlbumModel>>(){}.getType());
        // The count event is posted before the list changes, so load-more adds the old size. For
        // example, 10 held plus 4 new posts 14, while a refresh posts just the new count.
        int count = albums == null ? 0 : albums.size();

        //通知主页面发生变化: the albums loaded so far, this page included
        EventBus.getDefault().post(new PostUserCollectCountEvent(isRefresh ? count : albumModelList.size() + count,"album_count"));

        if(isRefresh){
            albumModelList.clear();
        }
        // start advances by COUNT, not by the number of items received. A short page ends
        // load-more below, and the next refresh resets start to 0.
        start+=COUNT;
        if(albums != null){
            albumModelList.addAll(albums);
        }
        // Rebinds the adapter to albumModelList after the clear and append above.
        albumAdapter.setNewData(albumModelList);
        if(isRefresh){
            recyclerView.smoothScrollToPosition(0);
        }
        // The empty view is rebuilt on every success; the adapter shows it only when it holds no
        // items.
        setEmptyView();
        // A reply shorter than COUNT ends paging. After a refresh, loadMoreEnd gets true, which
        // hides the end footer; a full page re-arms load-more instead.
        if(count < COUNT){
            albumAdapter.loadMoreEnd(isRefresh);
        }else{
            albumAdapter.loadMoreComplete();
        }
    }

    private void setEmptyView() {
        TextView emptyTextView = new TextView(getActivity());
        emptyTextView.setTextColor(getResources().getColor(R.color.color_666666));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText("暂无数据哟`~~");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyTextView .setLayoutParams(params);
        albumAdapter.setEmptyView(emptyTextView);
    }

    @Override
    public void getCollectAlbumDataFailed(int code, String reason) {
        // start is not advanced on failure, so a retry asks for the same offset.
        isLoadingData = false;

        toastUtil.showToastLong(reason);

        // A failed refresh keeps the old list and re-enables the load-more that onRefresh turned
        // off. A failed load-more shows the adapter's retry footer.
        if(isRefresh){
            stopPullRefresh();
            albumAdapter.setEnableLoadMore(true);
        }else{
            albumAdapter.loadMoreFail();
            stopPullRefresh();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Remembered so that a praise change made on the detail screen can be applied to this row.
        this.currentClickPosition = position;
        AlbumModel albumModel = (AlbumModel) adapter.getItem(position);
        if(getActivity() !=null){
            AlbumDetailActivity.startActivity(getActivity(),albumModel);
        }
    }

    @Subscribe(priority = 100,threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event){
        // Applied only for the "album" tag and only after a tap. The praise count moves by one in
        // the chosen direction, for example 7 becomes 8 on praise or 6 on unpraise.
        if(event instanceof PraiseInfoChangeEvent){
            if(currentClickPosition !=-1){
                String tag = ((PraiseInfoChangeEvent) event).getTag();
                if("album".equals(tag)){
                    boolean praise = ((PraiseInfoChangeEvent) event).isChangToPraise();
                    if(praise){
                        albumModelList.get(currentClickPosition).setIs_praise(true);
                        int praiseCount = albumModelList.get(currentClickPosition).getPraise();
                        albumModelList.get(currentClickPosition).setPraise(++praiseCount);
                    }else{
                        albumModelList.get(currentClickPosition).setIs_praise(false);
                        int praiseCount = albumModelList.get(currentClickPosition).getPraise();
                        albumModelList.get(currentClickPosition).setPraise(--praiseCount);
                    }
                    albumAdapter.notifyItemChanged(currentClickPosition);
                    // Reset so that a later event without a new tap changes nothing.
                    currentClickPosition = -1;
                }
            }
        }
        // A login change, or a collect change tagged "collect_album", reloads from item 0.
        // onRefresh ignores it while a request is pending.
        if(event instanceof LoginUserChangedEvent){
            onRefresh();
        }

        if(event instanceof CollectInfoChangeEvent){
            String tag = ((CollectInfoChangeEvent) event).getTag();
            if("collect_album".equals(tag)){
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
