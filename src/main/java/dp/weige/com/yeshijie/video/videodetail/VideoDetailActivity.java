/*
 * Shows one video with its player, play, praise and comment counts, a collect button and a paged
 * comment list, and lets the user praise, collect, comment on or unlock it. The VideoModel passed
 * in the intent fills the header at once. The presenter's detail request later delivers a
 * DynamicDetailModel that supplies the comment count, collect state, first comments and lock
 * state. Each user action goes to the presenter and returns through a paired success or failed
 * callback of VideoDetailContract.View. Successful praise, collect and unlock change local state
 * first, then post EventBus events; visitors are shown a login dialog instead.
 */
package dp.weige.com.yeshijie.video.videodetail;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.home.CommentAdapter;
import dp.weige.com.yeshijie.model.Comment;
import dp.weige.com.yeshijie.model.CommentModel;
import dp.weige.com.yeshijie.model.DynamicDetailModel;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.SendCommentResultModel;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.PraiseInfoChangeEvent;
import dp.weige.com.yeshijie.support.event.UserAccountInfoChangeEvent;
import dp.weige.com.yeshijie.utils.DensityUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;
import dp.weige.com.yeshijie.views.GoodView.GoodView;
import dp.weige.com.yeshijie.views.LoginDialog;
import dp.weige.com.yeshijie.views.MyVideoPlayer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import jiaozivideoplayer.JZVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */
public class VideoDetailActivity extends MVPBaseActivity<VideoDetailContract.View, VideoDetailPresenter>
        implements VideoDetailContract.View, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightButton)
    RelativeLayout rightButton;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_comment)
    EditText et_comment;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.keyLayout)
    LinearLayout keyLayout;
    @BindView(R.id.keyCount)
    TextView keyCount;
    /**
     * Page size for comment requests; a reply with fewer items than this is treated as the last
     * page.
     */
    private static final int DETAULTCOUNT = 20;
    private ImageView imgCollect;
    private TextView playCount;
    private Gson gson;
    private List<CommentModel> commentModels;
    private ToastUtil toastUtil;
    private TextView txtCommnetCount;
    private TextView praiseCount;
    private ImageView imgPraise;
    private GoodView goodView;
    /**
     * Read from the intent in onCreate; its praise flag and count are changed locally after each
     * successful praise.
     */
    private VideoModel videoModel;
    private CommentAdapter adapter;
    /**
     * Header overlay on the player while the video is not "watched"; a tap on it only shows a
     * warning toast.
     */
    private View placeView;
    private MyVideoPlayer videoPlayer;
    /**
     * Null until the first onVideoDetailSuccess; collect() and setCommentCount check for that
     * before using it.
     */
    private DynamicDetailModel detailModel;
    /**
     * One paging object reused for every load-more; after initPage only its start changes.
     */
    private Page page;
    private LoginDialog loginDialog;
    /**
     * Sent as vv_type in the unlock request.
     */
    private static final int type = 2;
    /**
     * Used both as the count sent when unlocking and as the number shown in keyCount, so the two
     * always match.
     */
    private static final int key = 1;

    /**
     * Order matters: views must be bound before setLeftImg and setTitle, and initHeader must assign
     * praiseCount and imgPraise before setPraiseInfo uses them. The detail request is sent early,
     * and its result arrives later through onVideoDetailSuccess.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Stored by startActivity under the same "videoModel" key.
        videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
        gson = new Gson();
        toastUtil = new ToastUtil(this);
        goodView = new GoodView(this);
        commentModels = new ArrayList<>();
        initPage();
        getVideoDetail();
        setLeftImg();
        setTitle();
        initHeader();
        setPraiseInfo();
    }

    private void initPage() {
        page = new Page();
        page.setStart(0);
        page.setCount(DETAULTCOUNT);
    }

    /**
     * Without the intent's model no request is sent. Also called again after a praise and after a
     * collect attempt made before the detail arrived.
     */
    private void getVideoDetail() {
        if (videoModel != null) {
            mPresenter.getVideoDetail(this, videoModel.getVv_id(), SPUtils.getUserId(this), videoModel.getVu_id());
        }
    }

    /**
     * The model is put under the "videoModel" key that onCreate reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, VideoModel videoModel) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("videoModel", videoModel);
        context.startActivity(intent);
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }

    private void setTitle() {
        if (videoModel != null) {
            title.setText(videoModel.getRemark());
            title.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader() {
        // Inflated without a parent; the adapter attaches it below as the list's header at
        // position 0.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_video_detail, null, true);
        videoPlayer = headerView.findViewById(R.id.videoPlayer);
        headerView.findViewById(R.id.imgComment).setVisibility(View.GONE);
        playCount = headerView.findViewById(R.id.commentCount);
        headerView.findViewById(R.id.goTop).setVisibility(View.GONE);
        placeView = headerView.findViewById(R.id.placeView);
        placeView.setOnClickListener(this);
        imgCollect = headerView.findViewById(R.id.imgCollect);
        imgPraise = headerView.findViewById(R.id.imgPraise);
        praiseCount = headerView.findViewById(R.id.praiseCount);
        txtCommnetCount = headerView.findViewById(R.id.txtCommnetCount);
        // An already unlocked video gets no overlay, so taps reach the player directly.
        if ("watched".equals(videoModel.getStatus())) {
            placeView.setVisibility(View.GONE);
        }
        setVideoPlayer();
        setPlayCount();
        adapter = new CommentAdapter(commentModels, this);
        adapter.addHeaderView(headerView, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The list is always empty when this runs, so load-more starts in its ended state until a
        // later setNewData reopens it.
        if (commentModels.size() < DETAULTCOUNT) {
            adapter.loadMoreEnd();
        }
        setEmptyView();
        imgCollect.setOnClickListener(this);
        imgPraise.setOnClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        initCommentListLayoutManager();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts after the comments already held: with 20 loaded, start becomes 20
        // and count stays 20.
        page.setStart(commentModels.size());
        mPresenter.getCommentList(this, videoModel.getVv_id(), page);
    }

    private void setEmptyView() {
        if (adapter != null) {
            TextView emptyView = new TextView(this);
            emptyView.setTextColor(getResources().getColor(R.color.color_999999));
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            emptyView.setText("暂无评论");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            emptyView.setPadding(0, DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
            emptyView.setLayoutParams(params);
            // Keeps the header shown together with the empty view, so the player stays on screen
            // when there are no comments.
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(emptyView);
        }
    }

    private void setVideoPlayer() {
        // BucketHelper builds the stream URL from vu_id and the video field; screen type 1 and an
        // empty title are passed to the player.
        videoPlayer.setUp(BucketHelper.getInstance().getVideoBucketFullUrl(this, videoModel.getVu_id(),
                videoModel.getVideo()), 1, "");
        setVideoThumbImage();
    }

    private void setVideoThumbImage() {
        // The snapshot path joins vu_id and the snapshot name with a slash, e.g. "7" and "a.jpg"
        // give "7/a.jpg".
        Glide.with(this)
                .load(BucketHelper.getInstance().getSnapshotBucketThumbUrl(this,
                        videoModel.getVu_id() + "/" + videoModel.getSnapshort(), 1f))
                .into(videoPlayer.thumbImageView);
    }

    private void setPlayCount() {
        if (videoModel != null) {
            playCount.setText(String.format(getString(R.string.txt_play_count), videoModel.getPlay_count()));
        }
    }

    private void setCommentCount() {
        if (txtCommnetCount != null && detailModel != null) {
            // Formats the count from the detail response into the txt_comment_count string
            // resource.
            txtCommnetCount.setText(String.format(getString(R.string.txt_comment_count), detailModel.getCount()));
        }
    }

    @OnClick({R.id.leftButton, R.id.rightButton, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                unlock();
                break;
            case R.id.send:
                // Visitors get a toast and the login dialog instead of a request.
                if (!SPUtils.getIsVisitor(this)) {
                    sendComment();
                } else {
                    toastUtil.showToastLong("抱歉,您尚未登录,不能发表评论");
                    showLoginDialog();
                }
                break;
            default:
                break;
        }
    }

    private void unlock() {
        new MaterialDialog.Builder(this)
                .title("解锁相册")
                .content("解锁后观看精彩视频!")
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .positiveText("解锁")
                .negativeColor(getResources().getColor(R.color.color_999999))
                .negativeText("再想想")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The outcome is reported through unlockSuccess or unlockFailed.
                        mPresenter.unlockDynamic(VideoDetailActivity.this, videoModel.getVv_id(), type, String.valueOf(key));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCollect:
                collect();
                break;
            case R.id.imgPraise:
                praise();
                break;
            case R.id.placeView:
                Toasty.warning(this, "您尚未解锁此视频哦!", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private void sendComment() {
        // Trimmed first, so input made only of spaces counts as empty and is not sent.
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastUtil.showToastLong("请填写评论内容");
        } else {
            mPresenter.postComment(this, videoModel.getVv_id(), content);
        }
    }

    private void praise() {
        if (!SPUtils.getIsVisitor(this)) {
            // Sends the opposite of the current state, so a praised video asks to remove the
            // praise. videoModel is flipped only in onPraiseSuccess, so a failed request leaves
            // the screen unchanged.
            mPresenter.praise(this, !videoModel.isIs_praise(), videoModel.getVv_id());
        }else{
            showLoginDialog();
        }
    }

    private void collect() {
        if (!SPUtils.getIsVisitor(this)) {
            // Collecting needs the detail's lock state; if the detail has not arrived yet, the
            // user is told and it is requested again.
            if (detailModel != null) {
                if ("watched".equals(detailModel.getStatus())) {
                    // Negates the current collect flag the same way praise does; 1 is passed as
                    // vv_type.
                    mPresenter.collect(this, !detailModel.isIs_collect(), videoModel.getVv_id(), 1);
                } else {
                    toastUtil.showToastLong("您尚未解锁此相册,暂不能收藏");
                }
            } else {
                toastUtil.showToastLong("数据获取失败,请稍后再试");
                getVideoDetail();
            }
        }else{
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        loginDialog = LoginDialog.showLoginDialog(this);
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first; the activity closes only when backPress returns
        // false.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, stopping playback.
        JZVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onVideoDetailSuccess(String data) {
        // Parsed before the setters below, which all read detailModel.
        detailModel = gson.fromJson(data, DynamicDetailModel.class);
        setCommentCount();
        setCollecInfo();
        setCommentList();
        setKeyLayout();
    }

    private void setKeyLayout() {
        // Shown only for a video not yet unlocked, displaying the count that unlock sends.
        if (keyLayout != null && !"watched".equals(detailModel.getStatus())) {
            keyLayout.setVisibility(View.VISIBLE);
            if (keyCount != null) {
                keyCount.setText(String.valueOf(key));
            }
        }
    }

    private void setCommentList() {
        if (detailModel != null && detailModel.getComments() != null && detailModel.getComments().size() > 0) {
            // Appends rather than replaces, which is why onPraiseSuccess clears the list before
            // requesting the detail again.
            commentModels.addAll(detailModel.getComments());
            adapter.notifyDataSetChanged();
        }
    }

    private void initCommentListLayoutManager() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
    }

    private void setCollecInfo() {
        if (detailModel != null) {
            imgCollect.setImageResource(detailModel.isIs_collect()
                    ? R.mipmap.ic_collect_yellow : R.mipmap.ic_collect_grey);
        }
    }

    @Override
    public void onVideoDetailFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onPraiseSuccess(String data) {
        // The flag before flipping picks the animation and the count change: a praised video drops
        // by one, an unpraised one with 5 praises becomes 6.
        if (videoModel.isIs_praise()) {
            goodView.setTextInfo("取消点赞", Color.parseColor("#222222"), 12);
            videoModel.setPraise(videoModel.getPraise() - 1);
        } else {
            goodView.setImage(R.mipmap.ic_praise_selected);
            videoModel.setPraise(videoModel.getPraise() + 1);
        }
        videoModel.setIs_praise(!videoModel.isIs_praise());
        setPraiseInfo();
        goodView.show(imgPraise);
        notifyPraiseInfoChange();
        // The detail reload below re-adds its comments through setCommentList. Clearing first
        // keeps those comments from appearing twice; the adapter is told, and its load-more opens
        // again for the later pages.
        commentModels.clear();
        adapter.setNewData(commentModels);
        getVideoDetail();
        // Only a collected video also posts a collect-change event; the detail may have failed.
        if (detailModel != null && detailModel.isIs_collect()) {
            notifyCollectInfoChanged();
        }
    }


    private void setPraiseInfo() {
        if (videoModel != null) {
            praiseCount.setText(String.valueOf(videoModel.getPraise()));
            imgPraise.setImageResource(videoModel.isIs_praise()
                    ? R.mipmap.ic_praise_selected : R.mipmap.ic_praise_normal);
        }
    }

    private void notifyPraiseInfoChange() {
        EventBus.getDefault().post(new PraiseInfoChangeEvent(videoModel.isIs_praise(), "video"));
    }

    @Override
    public void onPraiseFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onCollectSuccess(String data) {
        // Same order as praise: the old flag picks the animation, then the flag is flipped and the
        // icon redrawn. collect() sends the request only after checking detailModel, so it is set
        // here.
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
        EventBus.getDefault().post(new CollectInfoChangeEvent("collect_video"));
    }

    @Override
    public void onCollectFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void onGetCommentListSuccess(Comment data) {
        List<CommentModel> comments = data.getComments();
        // New comments are appended to the held list, which is then handed back to the adapter.
        if (comments.size() > 0) {
            commentModels.addAll(comments);
            adapter.setNewData(commentModels);
        }
        // A page shorter than 20 ends paging; a full page of 20 completes this load so scrolling
        // can request the next one.
        if (comments.size() < DETAULTCOUNT) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetCommentListFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
        // Puts the adapter's load-more footer into its failed state for this page.
        adapter.loadMoreFail();
    }

    @Override
    public void onPostCommentSuccess(String data) {
        toastUtil.showToastLong("评论成功");
        et_comment.setText("");
        // The reply replaces the list: held comments are dropped and the returned comments and
        // count are shown instead.
        commentModels.clear();
        SendCommentResultModel resultModel = gson.fromJson(data, SendCommentResultModel.class);
        if (resultModel != null) {
            int comm_count = resultModel.getCount();
            txtCommnetCount.setText(String.format(getString(R.string.txt_comment_count), comm_count));
            List<CommentModel> comments = resultModel.getComments();
            if (comments != null) {
                commentModels.addAll(comments);
                adapter.setNewData(commentModels);
                // A reply shorter than 20 ends paging, as in onGetCommentListSuccess.
                if (comments.size() < DETAULTCOUNT) {
                    adapter.loadMoreEnd();
                }
            }
        }
    }

    @Override
    public void onPostCommentFailed(int code, String reason) {
        toastUtil.showToastLong(reason);
    }

    @Override
    public void unlockSuccess(String data) {
        Toasty.success(this, "解锁成功!", Toast.LENGTH_LONG).show();
        // Both models are marked watched so collect() now accepts collecting and the lock checks
        // treat the video as unlocked.
        detailModel.setStatus("watched");
        videoModel.setStatus("watched");
        placeView.setVisibility(View.GONE);
        keyLayout.setVisibility(View.INVISIBLE);
        // Clicking the start button in code begins playback at once after the overlay is removed.
        videoPlayer.startButton.performClick();
        // Posted so subscribers holding account information can refresh it.
        notifyUserKeyCountChange();
    }

    private void notifyUserKeyCountChange() {
        EventBus.getDefault().post(new UserAccountInfoChangeEvent());
    }

    @Override
    public void unlockFailed(int code, String reason) {
        // Two server codes each get their own info toast; any other code shows the server's reason
        // as an error toast.
        if (code == 54) {
            Toasty.info(this, "余额不足,建议充值后解锁!", Toast.LENGTH_LONG).show();
        } else if (code == 177) {
            Toasty.info(this, "您已解锁此视频,请勿重复解锁!", Toast.LENGTH_LONG).show();
        } else {
            Toasty.error(this, reason, Toast.LENGTH_LONG).show();
        }
    }


    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the activity.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        // Matches the register in onCreate so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

}
