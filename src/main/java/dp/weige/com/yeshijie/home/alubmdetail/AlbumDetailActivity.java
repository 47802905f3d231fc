/*
 * Shows one album as a vertical list of photos, with praise, collect, comment and unlock controls.
 * The AlbumModel passed in the intent supplies the photo names, their sizes and the praise state.
 * The presenter fetches a detail record as JSON, which is parsed into detailModel. That record
 * drives the list adapter, the comment count, the collect icon and the key layout. Praise, collect
 * and unlock requests go through the presenter, and each success callback flips local state,
 * refreshes the views and posts an EventBus event. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package dp.weige.com.yeshijie.home.alubmdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.Album;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.model.DynamicDetailModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.UserAccountInfoChangeEvent;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.views.BottomCommentListPopupWindow;
import dp.weige.com.yeshijie.views.GoodView.GoodView;
import dp.weige.com.yeshijie.views.LoginDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumDetailActivity extends MVPBaseActivity<AlbumDetailContract.View, AlbumDetailPresenter>
        implements AlbumDetailContract.View {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imgPraise)
    ImageView imgPraise;
    @BindView(R.id.praiseCount)
    TextView praiseCount;
    @BindView(R.id.imgCollect)
    ImageView imgCollect;
    @BindView(R.id.commentCount)
    TextView commentCount;
    @BindView(R.id.goTop)
    Button goTop;
    @BindView(R.id.keyCount)
    TextView keyCount;
    @BindView(R.id.keyLayout)
    LinearLayout keyLayout;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    /**
     * Set from the intent extra. It holds the album id, the owner id, the comma-separated photo
     * strings and the praise state, and onPraiseSuccess changes that state locally.
     */
    private AlbumModel albumModel;
    /**
     * Null until the first detail load succeeds. Its status decides whether the album counts as
     * unlocked (WATCHED), and its collect flag, comments and comment count feed the bottom bar.
     */
    private DynamicDetailModel detailModel;
    private Gson gson;
    private ToastUtil toastUtil;
    private GoodView goodView;
    /**
     * Parallel lists split from the comma-separated photo, width and height strings, where entry i
     * of each list describes the same photo.
     */
    private List<String> albums;
    private List<String> widthList;
    private List<String> heightList;
    private ArrayList<Album> albumsList;
    private AlbumDetailListAdapter adapter;
    private View showatView = null;// 在该view上显示Popupwindow

    /**
     * Passes the album under the key "albumModel", which onCreate reads back with
     * getSerializableExtra. Both sides must use the same key, and AlbumModel must be Serializable
     * for the cast there to work.
     */
    public static void startActivity(Context context, AlbumModel albumModel) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("albumModel", albumModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Views must be bound before any of the setters below touch them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy. Registration relies on the @Subscribe
        // method at the end of the class.
        EventBus.getDefault().register(this);
        albumModel = (AlbumModel) getIntent().getSerializableExtra("albumModel");
        goodView = new GoodView(this);
        // Gson and the toast helper are created before the detail request, because its callbacks
        // use both.
        initTools();
        getAlbumDetail();
        setLeftImg();
        setTitle();
        // Praise count and icon come from the intent's AlbumModel, so they show before the detail
        // arrives.
        setPraiseInfo();
    }

    private void setLeftImg() {
        if (leftImg != null) {
            leftImg.setImageResource(R.mipmap.ic_back_black);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle() {
        if (title != null) {
            title.setText(R.string.detail);
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each detail load and expects detailModel to be set. The key layout is shown only
     * while the status is not WATCHED, and it displays the fixed key value of 1.
     */
    private void setKeyLayout() {
        if (keyLayout != null && !WATCHED.equals(detailModel.getStatus())) {
            keyLayout.setVisibility(View.VISIBLE);
            if (keyCount != null) {
                keyCount.setText(String.valueOf(key));
            }
        }
    }

    private void initTools() {
        if (gson == null) {
            gson = new Gson();
        }
        if (toastUtil == null) {
            toastUtil = new ToastUtil(this);
        }
    }

    private void setPraiseInfo() {
        if (albumModel != null) {
            praiseCount.setText(String.valueOf(albumModel.getPraise()));
            imgPraise.setImageResource(albumModel.isIs_praise() ? R.mipmap.ic_praise_selected : R.mipmap.ic_praise_normal);
        }
    }

    /**
     * Rebuilds the list from the intent's AlbumModel each time the detail loads. For example,
     * photos "a,b" with widths "1080,720" and heights "1920,1280" give Album(a,1080,1920) and
     * Album(b,720,1280). A value without a comma becomes a one-item list.
     */
    private void setAlbumData() {
        if (albumModel != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            String photos = albumModel.getPhotos();
            if (!TextUtils.isEmpty(photos)) {
                albums = new ArrayList<>();
                if (photos.contains(",")) {
                    String[] split = photos.split(",");
                    if (split.length > 0) {
                        albums.addAll(Arrays.asList(split));
                    }
                } else {
                    albums.add(photos);
                }
            }
            String widths = albumModel.getWidth();
            if (!TextUtils.isEmpty(widths)) {
                widthList = new ArrayList<>();
                if (widths.contains(",")) {
                    String[] split = widths.split(",");
                    if (split.length > 0) {
                        widthList.addAll(Arrays.asList(split));
                    }
                } else {
                    widthList.add(widths);
                }
            }
            String heights = albumModel.getHeight();
            if (!TextUtils.isEmpty(heights)) {
                heightList = new ArrayList<>();
                if (heights.contains(",")) {
                    String[] split = heights.split(",");
                    if (split.length > 0) {
                        heightList.addAll(Arrays.asList(split));
                    }
                } else {
                    heightList.add(heights);
                }
            }
            if (albums != null && albums.size() > 0) {
                albumsList = new ArrayList<>();
                // Widths and heights are used only when both lists have entries. Otherwise every
                // photo gets "0" sizes, which the adapter treats as unknown: it loads at screen
                // width with no fixed height.
                if (widthList != null && heightList != null && widthList.size() > 0 && heightList.size() > 0) {
                    for (int i = 0; i < albums.size(); i++) {
                        albumsList.add(new Album(albums.get(i), widthList.get(i), heightList.get(i)));
                    }
                } else {
                    for (int i = 0; i < albums.size(); i++) {
                        albumsList.add(new Album(albums.get(i), "0", "0"));
                    }
                }
            }
            // The adapter receives the current detail status, which decides which photos it blurs.
            adapter = new AlbumDetailListAdapter(this, albumsList, detailModel.getStatus());
            recyclerView.setAdapter(adapter);
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
            // Each detail load runs this again: the listener of the previous load goes first.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The top button is enabled only when the list comes to rest away from the top
                    // while the button was disabled. Any other state change, including a later
                    // idle while it is already enabled, disables it.
                    if (recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
                            && !goTop.isEnabled()) {
                        goTop.setEnabled(true);
                    } else {
                        goTop.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Requests the detail with the album's v_vid, the user id from SPUtils and the album's
     * user_id. The result arrives in onGetAlbumDetailSuccess or onGetAlbumDetailFailed, and
     * nothing is sent without an album.
     */
    private void getAlbumDetail() {
        if (albumModel != null) {
            mPresenter.getAlbumDetail(this, albumModel.getV_vid(), SPUtils.getUserId(this), albumModel.getUser_id());
        }
    }

    /**
     * Status values compared against detailModel.getStatus(). Only WATCHED is treated as unlocked,
     * both here and in the adapter's literal check.
     */
    public static final String NO_WATCHED = "nowatched";
    public static final String WATCHED = "watched";

    @OnClick({R.id.leftButton, R.id.commentLayout, R.id.imgPraise, R.id.imgCollect, R.id.goTop, R.id.keyLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.commentLayout:
                showCommentListPopupWindow();
                break;
            case R.id.imgPraise:
                praise();
                break;
            case R.id.imgCollect:
                collect();
                break;
            case R.id.goTop:
                // Jumping to the top also disables the button until the scroll listener enables it
                // again.
                recyclerView.scrollToPosition(0);
                goTop.setEnabled(false);
                break;
            case R.id.keyLayout:
                unlock();
                break;
        }
    }

    /**
     * Fixed values for unlocking. type is sent as the unlock type and key is sent as the count
     * string; key is also the number shown in keyCount.
     */
    private static final int type = 3;
    private static final int key = 1;

    /**
     * Asks for confirmation first. Only the positive button sends the unlock request, whose result
     * arrives in unlockSuccess or unlockFailed.
     */
    private void unlock() {
        new MaterialDialog.Builder(this)
                .title("解锁相册")
                .content("解锁后观看更多精彩内容!")
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .positiveText("解锁")
                .negativeColor(getResources().getColor(R.color.color_999999))
                .negativeText("再想想")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.unlockDynamic(AlbumDetailActivity.this, albumModel.getV_vid(), type, String.valueOf(key));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private BottomCommentListPopupWindow popupWindow;

    /**
     * Anchors the popup to the window's decor view, which is looked up once. Nothing opens until
     * the detail has loaded, because the comments and count come from detailModel.
     */
    private void showCommentListPopupWindow() {
        if (showatView == null) {
            showatView = getWindow().getDecorView();
        }
        if (detailModel != null) {
            popupWindow = new BottomCommentListPopupWindow(this, detailModel.getComments(), detailModel.getCount(),
                    albumModel.getV_vid(), new BottomCommentListPopupWindow.OnCommentCountChangeListener() {
                @Override
                public void onCommentCountChange(int newCommentCount) {
                    // After a comment change, the new count is shown at once and the detail is
                    // fetched again so that detailModel's comment list is reloaded.
                    detailModel.setCount(newCommentCount);
                    setCommentCount();
                    getAlbumDetail();
                }
            });
            popupWindow.showAtLocation(showatView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Visitors get the login dialog instead. The request asks for the opposite of the current
     * praise state, and local state changes only in onPraiseSuccess.
     */
    private void praise() {
        if (!SPUtils.getIsVisitor(this)) {
            mPresenter.praise(this, !albumModel.isIs_praise(), albumModel.getV_vid());
        } else {
            showLoginDialog();
        }
    }

    private LoginDialog loginDialog;

    private void showLoginDialog() {
        loginDialog = LoginDialog.showLoginDialog(this);
    }

    /**
     * Collecting needs a signed-in user, a loaded detail and an unlocked album. The request sends
     * the inverse of the current collect flag with type 2. If the detail is missing, a toast is
     * shown and the detail is requested again.
     */
    private void collect() {
        if (!SPUtils.getIsVisitor(this)) {
            if (detailModel != null) {
                if (WATCHED.equals(detailModel.getStatus())) {
                    mPresenter.collect(this, !detailModel.isIs_collect(), albumModel.getV_vid(), 2);
                } else {
                    toastUtil.showToastLong("您尚未解锁此相册,暂不能收藏");
                }
            } else {
                toastUtil.showToastLong("数据获取失败,请稍后再试");
                getAlbumDetail();
            }
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onGetAlbumDetailSuccess(String data) {
        Log.e("data=", "" + data);
        // Order matters here: detailModel must be parsed before the setters run, because
        // setAlbumData and setKeyLayout read its status without a null check.
        detailModel = gson.fromJson(data, DynamicDetailModel.class);
        setAlbumData();
        setCommentCount();
        setCollecInfo();
        setKeyLayout();
    }

    private void setCommentCount() {
        if (detailModel != null) {
            commentCount.setText(String.format(getString(R.string.txt_comment_count), detailModel.getCount()));
        }
    }

    private void setCollecInfo() {
        if (detailModel != null) {
            imgCollect.setImageResource(detailModel.isIs_collect() ? R.mipmap.ic_collect_yellow : R.mipmap.ic_collect_grey);
        }
    }

    @Override
    public void onGetAlbumDetailFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onPraiseSuccess(String data) {
        // The count is adjusted from the state before the flip. With praise 10 and not yet
        // praised, success gives 11 and the selected icon; a second success gives 10 again with
        // the normal icon.
        if (albumModel.isIs_praise()) {
            goodView.setTextInfo("取消点赞", Color.parseColor("#222222"), 12);
            albumModel.setPraise(albumModel.getPraise() - 1);
        } else {
            goodView.setImage(R.mipmap.ic_praise_selected);
            albumModel.setPraise(albumModel.getPraise() + 1);
        }
        albumModel.setIs_praise(!albumModel.isIs_praise());
        setPraiseInfo();
        goodView.show(imgPraise);
        notifyPraiseInfoChange();
        // Each praise also refetches the detail, and an album that is already collected posts a
        // collect event as well.
        getAlbumDetail();
        if (detailModel != null && detailModel.isIs_collect()) {
            notifyCollectInfoChanged();
        }
    }

    @Override
    public void onPraiseFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    private void notifyPraiseInfoChange() {
        EventBus.getDefault().post(new PraiseInfoChangeEvent(albumModel.isIs_praise(), "album"));
    }

    @Override
    public void onCollectSuccess(String data) {
        // Follows the same pattern as praise: the animation and the new flag both follow from the
        // flag before it is flipped.
        if (detailModel.isIs_collect()) {
            goodView.setTextInfo("取消收藏", Color.parseColor("#222222"), 12);
        } else {
            goodView.setImage(R.mipmap.ic_collect_yellow);
        }
        detailModel.setIs_collect(!detailModel.isIs_collect());
        setCollecInfo();
        goodView.show(imgCollect);
        notifyCollectInfoChanged();
    }

    private void notifyCollectInfoChanged() {
        EventBus.getDefault().post(new CollectInfoChangeEvent("collect_album"));
    }

    @Override
    public void onCollectFailed(int code, String reason) {
        Toasty.error(this, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void unlockSuccess(String data) {
        Toasty.success(this, "解锁成功!", Toast.LENGTH_LONG).show();
        // Marks the album unlocked in both the model and the adapter, then rebinds every row so
        // photos after the first load without blur. INVISIBLE hides the key layout but keeps its
        // space. The posted event signals that the user's account changed.
        detailModel.setStatus(WATCHED);
        adapter.setStatus(WATCHED);
        adapter.notifyDataSetChanged();
        keyLayout.setVisibility(View.INVISIBLE);
        notifyUserKeyCountChange();
    }

    private void notifyUserKeyCountChange() {
        EventBus.getDefault().post(new UserAccountInfoChangeEvent());
    }

    @Override
    public void unlockFailed(int code, String reason) {
        // Two error codes get their own info toasts with fixed text. Any other failure shows the
        // server's reason as an error toast.
        if (code == 54) {//余额不足
            Toasty.info(this, "余额不足,建议充值后解锁!", Toast.LENGTH_LONG).show();
        } else if (code == 177) {
            Toasty.info(this, "您已解锁此相册,请勿重复解锁!", Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, reason, Toast.LENGTH_LONG).show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    @Override
    protected void onDestroy() {
        // Dismisses the login dialog and the comment popup so their windows do not outlive the
        // activity, and balances the EventBus registration from onCreate.
        super.onDestroy();
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
