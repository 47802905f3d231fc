/*
 * Shows one selected entry as a scrolling list of video and image items, with a bottom bar for
 * comments, praise and a paid unlock. The SelectModel passed in the launch Intent supplies the
 * ids, the counts and the comma-separated media fields. The presenter fetches the detail JSON,
 * which is parsed into detailModel and drives the comment count, the collect icon, the unlock bar
 * and the adapter status. Praise and unlock also go through the presenter; their success callbacks
 * update the shared models, redraw the views and post EventBus events so other screens can follow.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package dp.weige.com.yeshijie.assemble.assembledetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import dp.weige.com.yeshijie.model.DynamicDetailModel;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.model.SelectMultipleModel;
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

import jiaozivideoplayer.JZVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view: requests go out through the inherited mPresenter, and answers come
 * back through the success and failure callbacks below.
 */
public class AssembleDetailActivity extends MVPBaseActivity<AssembleDetailContract.View,
        AssembleDetailPresenter> implements AssembleDetailContract.View {
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.commentCount)
    TextView commentCount;
    @BindView(R.id.commentLayout)
    RelativeLayout commentLayout;
    @BindView(R.id.praiseCount)
    TextView praiseCount;
    @BindView(R.id.imgPraise)
    ImageView imgPraise;
    @BindView(R.id.imgCollect)
    ImageView imgCollect;
    @BindView(R.id.goTop)
    Button goTop;
    @BindView(R.id.diamondsCount)
    TextView diamondsCount;
    @BindView(R.id.diamondsLayout)
    LinearLayout diamondsLayout;
    @BindView(R.id.leftImg)
    ImageView leftImg;
    /**
     * Anchor for the comments popup, set to the window's decor view on first use.
     */
    private View showatView = null;
    private BottomCommentListPopupWindow popupWindow;
    /**
     * Parsed server detail; null until the first successful fetch, so code that reads it checks
     * for null or runs only after a load.
     */
    private DynamicDetailModel detailModel;
    /**
     * Entry read from the Intent extra "selectModel"; a successful praise changes its praise
     * fields in place.
     */
    private SelectModel selectModel;
    private Gson gson;
    private AssembleDetailAdapter adapter;
    private LoginDialog loginDialog;
    private GoodView goodView;
    /**
     * Sent unchanged as the type argument of every unlock request.
     */
    private final static int type = 1;
    /**
     * Built again by setSelectData on each load; the i-th video and snapshot entries form one
     * item, as do the i-th photo, width and height entries.
     */
    private List<String> videoNameList;
    private List<String> photoNameList;
    private List<String> widthList;
    private List<String> heightList;
    private List<String> videoSnapshortList;
    private List<SelectMultipleModel> selectMultipleModels;

    private ToastUtil toastUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        goodView = new GoodView(this);
        setLeftImg();
        initTools();
        hideCollectButton();
        // Null when the extra is missing; then no detail is fetched and the title and praise views
        // keep their layout values.
        selectModel = (SelectModel) getIntent().getSerializableExtra("selectModel");
        initLayoutManager();
        getSelectDetail();
        setTitle();
        setPraiseInfo();
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }

    private void setTitle() {
        if ( selectModel != null ) {
            title.setText(selectModel.getRemark());
            title.setVisibility(View.VISIBLE);
        }
    }

    private void hideCollectButton() {
        imgCollect.setVisibility(View.GONE);
    }

    private void setPraiseInfo() {
        if ( selectModel != null ) {
            praiseCount.setText(String.valueOf(selectModel.getPraise()));
            imgPraise.setImageResource(selectModel.isIs_praise() ?
                    R.mipmap.ic_praise_selected : R.mipmap.ic_praise_normal);
        }
    }

    /**
     * Asks for this entry's detail as the current user; the answer arrives in
     * onGetSelectDetailSuccess or onGetSelectDetailFailed. It is called again after praise and
     * comment changes to refresh the data.
     */
    private void getSelectDetail() {
        if ( selectModel != null )
            mPresenter.getSelectDetail(this, selectModel.getVv_id(),
                    SPUtils.getUserId(this), selectModel.getV_uid());
    }

    private void initTools() {
        if ( gson == null ) gson = new Gson();
        if ( toastUtil == null ) toastUtil = new ToastUtil(this);
    }

    /**
     * SelectModel travels as a Serializable extra under the key that onCreate reads back.
     */
    public static void startActivity(Context context, SelectModel selectModel) {
        Intent intent = new Intent(context, AssembleDetailActivity.class);
        intent.putExtra("selectModel", selectModel);
        context.startActivity(intent);
    }


    @OnClick({R.id.leftButton, R.id.commentLayout, R.id.imgPraise, R.id.diamondsLayout, R.id.goTop})
    public void onViewClicked(View view) {
        switch ( view.getId() ) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.commentLayout:
                showCommentListPopupWindow();
                break;
            case R.id.imgPraise:
                praise();
                break;
            case R.id.diamondsLayout:
                unlock();
                break;
            case R.id.goTop:
                // The button is disabled after the jump; the scroll listener set up in
                // setSelectData turns it back on.
                recyclerView.scrollToPosition(0);
                goTop.setEnabled(false);
                break;
        }
    }

    /**
     * Only the positive button sends the unlock request, priced at flower / 10. For example,
     * flower 25 is sent as "2.5" and flower 30 as "3.0". The result comes back in unlockSuccess or
     * unlockFailed.
     */
    private void unlock() {
        new MaterialDialog.Builder(this)
                .title("购买精品")
                .content("购买后观看更多精彩内容!")
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .positiveText("确定")
                .negativeColor(getResources().getColor(R.color.color_999999))
                .negativeText("再想想")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.unlockDynamic(AssembleDetailActivity.this, selectModel.getVv_id(),
                                type, String.valueOf(selectModel.getFlower() / 10f));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Does nothing until the detail has loaded, because the popup is built from its comment list
     * and count. Each open creates a new popup; the latest one is kept so onDestroy can dismiss
     * it.
     */
    private void showCommentListPopupWindow() {
        if ( showatView == null ) showatView = getWindow().getDecorView();
        if ( detailModel != null ) {
            popupWindow = new BottomCommentListPopupWindow(this,
                    detailModel.getComments(), detailModel.getCount(), selectModel.getVv_id(),
                    new BottomCommentListPopupWindow.OnCommentCountChangeListener() {
                        @Override
                        public void onCommentCountChange(int newCommentCount) {
                            // Keeps the local count in step and redraws the label at once, then
                            // refetches so the server data catches up.
                            detailModel.setCount(newCommentCount);
                            setCommentCount();
                            getSelectDetail();
                        }
                    });
            popupWindow.showAtLocation(showatView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void praise() {
        // Visitors get the login dialog instead of a request. Other users send the opposite of the
        // current praise state, so a praised entry becomes unpraised.
        if ( !SPUtils.getIsVisitor(this) )
            mPresenter.praise(this, !selectModel.isIs_praise(), selectModel.getVv_id());
        else showLoginDialog();
    }

    private void showLoginDialog() {
        loginDialog = LoginDialog.showLoginDialog(this);
    }

    @Override
    public void onGetSelectDetailSuccess(String data) {
        detailModel = gson.fromJson(data, DynamicDetailModel.class);
        setSelectData();
        setCommentCount();
        setCollecInfo();
        setDiamondsCount();
    }

    /**
     * Shows the unlock bar with the price flower / 10 whenever the status is anything but
     * "watched", a null status included. It never hides the bar; unlockSuccess does that.
     */
    private void setDiamondsCount() {
        if ( diamondsLayout != null ) {
            if ( !"watched".equals(detailModel.getStatus()) ) {
                diamondsLayout.setVisibility(View.VISIBLE);
                if ( diamondsCount != null ) diamondsCount.setText(String.valueOf(selectModel.getFlower() / 10f));
            }
        }
    }

    /**
     * Rebuilds the items from the Intent model's comma-separated fields. For example, video "a,b"
     * with snapshort "s1,s2" gives two video items, (a, s1) and (b, s2); an empty or null field
     * gives none. All video items come before all image items. The snapshot list needs at least as
     * many entries as the video list, and the width and height lists as many as the photo list, or
     * get(i) throws.
     */
    private void setSelectData() {
        if ( selectModel != null ) {
            videoNameList = new ArrayList<>();
            videoSnapshortList = new ArrayList<>();
            photoNameList = new ArrayList<>();
            widthList = new ArrayList<>();
            heightList = new ArrayList<>();
            String video = selectModel.getVideo();
            if ( !TextUtils.isEmpty(video) ) {
                if ( video.contains(",") ) {
                    String[] split = video.split(",");
                    videoNameList.addAll(Arrays.asList(split));
                } else {
                    videoNameList.add(video);
                }
            }
            String snapshort = selectModel.getSnapshort();
            if ( !TextUtils.isEmpty(snapshort) ) {
                if ( snapshort.contains(",") ) {
                    String[] split = snapshort.split(",");
                    videoSnapshortList.addAll(Arrays.asList(split));
                } else {
                    videoSnapshortList.add(snapshort);
                }
            }
            String photos = selectModel.getPhotos();
            if ( !TextUtils.isEmpty(photos) ) {
                if ( photos.contains(",") ) {
                    String[] split = photos.split(",");
                    photoNameList.addAll(Arrays.asList(split));
                } else {
                    photoNameList.add(photos);
                }
            }
            String width = selectModel.getWidth();
            if ( !TextUtils.isEmpty(width) ) {
                if ( width.contains(",") ) {
                    String[] split = width.split(",");
                    widthList.addAll(Arrays.asList(split));
                } else {
                    widthList.add(width);
                }
            }
            String height = selectModel.getHeight();
            if ( !TextUtils.isEmpty(height) ) {
                if ( height.contains(",") ) {
                    String[] split = height.split(",");
                    heightList.addAll(Arrays.asList(split));
                } else {
                    heightList.add(height);
                }
            }
            selectMultipleModels = new ArrayList<>();
            // item type 1: video
            for ( int i = 0; i < videoNameList.size(); i++ )
                selectMultipleModels.add(new SelectMultipleModel(1,
                        videoSnapshortList.get(i), videoNameList.get(i), null, null, null));
            // item type 2: image
            for ( int i = 0; i < photoNameList.size(); i++ )
                selectMultipleModels.add(new SelectMultipleModel(2, null, null,
                        photoNameList.get(i), widthList.get(i), heightList.get(i)));
            // The adapter starts with the fetched detail's status. unlockSuccess later switches it
            // to "watched".
            adapter = new AssembleDetailAdapter(this, detailModel.getStatus(),
                    selectModel.getV_uid(), selectMultipleModels);
            recyclerView.setAdapter(adapter);
            // Each detail load runs this again: the listeners of the previous load go first.
            recyclerView.clearOnScrollListeners();
            recyclerView.clearOnChildAttachStateChangeListeners();
            // Enables go-top only when the list comes to rest away from the top while the button
            // is off; every other state change turns it off.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if ( recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
                            && !goTop.isEnabled() ) goTop.setEnabled(true);
                    else goTop.setEnabled(false);
                }
            });
            // Passes rows as they enter and leave the window to the video player library, which
            // looks for a videoPlayer view in each row.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    JZVideoPlayer.onChildViewAttachedToWindow(view, R.id.videoPlayer);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    JZVideoPlayer.onChildViewDetachedFromWindow(view);
                }
            });
        }
    }

    /**
     * Fills the localized count template with the detail's comment count; skipped before the first
     * load.
     */
    private void setCommentCount() {
        if ( detailModel != null ) commentCount.setText(
                String.format(getString(R.string.txt_comment_count), detailModel.getCount()));
    }


    /**
     * Picks the yellow or grey collect icon from the detail's flag; the view stays gone from
     * onCreate, so only its image changes.
     */
    private void setCollecInfo() {
        if ( detailModel != null ) {
            imgCollect.setImageResource(detailModel.isIs_collect() ?
                    R.mipmap.ic_collect_yellow : R.mipmap.ic_collect_grey);
        }
    }

    @Override
    public void onGetSelectDetailFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onPraiseSuccess(String data) {
        if ( selectModel.isIs_praise() ) {
            goodView.setTextInfo("取消点赞", Color.parseColor("#222222"), 12);
            selectModel.setPraise(selectModel.getPraise() - 1);
        } else {
            goodView.setImage(R.mipmap.ic_praise_selected);
            selectModel.setPraise(selectModel.getPraise() + 1);
        }
        selectModel.setIs_praise(!selectModel.isIs_praise());
        setPraiseInfo();
        goodView.show(imgPraise);
        notifyPraiseInfoChange();
        getSelectDetail();
        // The detail may not have loaded (yet). When the item is collected, the praise change is
        // also broadcast to collect listeners.
        if ( detailModel != null && detailModel.isIs_collect() ) notifyCollectInfoChanged();
    }

    private void notifyPraiseInfoChange() {
        EventBus.getDefault().post(new PraiseInfoChangeEvent(selectModel.isIs_praise(), "select"));
    }

    @Override
    public void onPraiseFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void unlockSuccess(String data) {
        Toasty.success(this, "付费成功!", Toast.LENGTH_LONG).show();
        detailModel.setStatus("watched");
        adapter.setStatus("watched");
        adapter.notifyDataSetChanged();
        // INVISIBLE, unlike GONE, keeps the bar's space, so the bottom layout does not shift.
        diamondsLayout.setVisibility(View.INVISIBLE);
        notifyUserDiamondsCountChange();
        notifyCollectInfoChanged();
    }

    private void notifyUserDiamondsCountChange() {
        EventBus.getDefault().post(new UserAccountInfoChangeEvent());
    }

    private void notifyCollectInfoChanged() {
        EventBus.getDefault().post(new CollectInfoChangeEvent("collect_select"));
    }


    @Override
    public void unlockFailed(int code, String reason) {
        if ( code == 54 ) Toasty.info(this, "余额不足,建议充值后购买!", Toast.LENGTH_LONG).show();
        else if ( code == 177 ) Toasty.info(this, "您已购买,请勿重复购买!", Toast.LENGTH_LONG).show();
        else Toasty.error(this, reason, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog and the comments popup are dismissed so their windows do not outlive the
        // activity.
        if ( loginDialog != null ) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if ( popupWindow != null ) popupWindow.dismiss();
        // Matches the register call in onCreate, so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every playing video when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if ( !JZVideoPlayer.backPress() ) super.onBackPressed();
    }
}
