/*
 * Shows a video's comments in a bottom popup with a paged list, a running count and a box for
 * posting a new comment. The constructor seeds the list with the comments it is given. After that,
 * a BaseQuickAdapter load-more listener pulls further pages through CommentRequest, using the
 * current list size as the start offset. Posting goes through PostCommentRequest. On success the
 * server's reply replaces the whole list, and its count updates both the header and the
 * OnCommentCountChangeListener. commentList is the one list shared with the adapter, and page is a
 * single object reused for every fetch.
 */
package dp.weige.com.yeshijie.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.home.CommentAdapter;
import dp.weige.com.yeshijie.model.Comment;
import dp.weige.com.yeshijie.model.CommentModel;
import dp.weige.com.yeshijie.model.Page;
import dp.weige.com.yeshijie.model.SendCommentResultModel;
import dp.weige.com.yeshijie.request.CommentRequest;
import dp.weige.com.yeshijie.request.PostCommentRequest;
import dp.weige.com.yeshijie.utils.DensityUtil;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.ScreenUtils;
import dp.weige.com.yeshijie.utils.ToastUtil;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class BottomCommentListPopupWindow extends PopupWindow implements View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page size asked for on each fetch; a batch with fewer comments than this is taken to mean
     * there are no more.
     */
    private static final int DETAULTCOUNT = 20;
    /**
     * Threshold for a load-more batch in getCommentList; it has the same value as DETAULTCOUNT.
     */
    private static final int COUNT = 20;
    private final RecyclerView rv_comment;
    private final EditText et_comment;
    private CommentAdapter commentAdapter;
    private Context context;
    private List<CommentModel> commentList;
    private final TextView txtCommnetCount;
    private Page page;
    private String videoId;
    private OnCommentCountChangeListener listener;
    private ToastUtil toastUtil;
    private Gson gson;
    private TextView txtEmpty;

    /**
     * list must not be null, and its items are copied into commentList rather than the list itself
     * being kept. commentsCount only fills the header text and can differ from list.size().
     */
    public BottomCommentListPopupWindow(Context context, List<CommentModel> list, int commentsCount, String videoId, OnCommentCountChangeListener listener) {
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.videoId = videoId;
        this.listener = listener;
        // initData has to run first because it creates commentList, which the code below fills.
        initData();

        View view = LayoutInflater.from(context).inflate(R.layout.popu_comment_list, null);
        rv_comment = (RecyclerView) view.findViewById(R.id.rv_comment);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtCommnetCount = (TextView) view.findViewById(R.id.txtCommnetCount);
        view.findViewById(R.id.placeView).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
        initLayoutManger();
        setAnimationStyle(R.style.comment_list_popwindow_anim_style);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        txtCommnetCount.setText(String.format(context.getString(R.string.txt_comment_count),commentsCount));
        // An empty starting list shows txtEmpty instead of the RecyclerView; sendComment switches
        // back once comments arrive.
        if (list.size() == 0){
            txtEmpty.setVisibility(View.VISIBLE);
            rv_comment.setVisibility(View.GONE);
        } else {
            rv_comment.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            commentList.addAll(list);
        }
        // The adapter is built after commentList is filled, so the load-more check and the height
        // cap both see the initial count.
        initAdapter();

    }


    private void initData(){
        commentList = new ArrayList<>();
        toastUtil = new ToastUtil(context);
        gson = new Gson();
        page = new Page();
        // A start of 0 is only the initial value; getCommentList overwrites it with the list size
        // before each request.
        page.setStart(0);
        page.setCount(DETAULTCOUNT);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        commentAdapter = new CommentAdapter(commentList, context);
        commentAdapter.setOnLoadMoreListener(this, rv_comment);
        rv_comment.setAdapter(commentAdapter);
        // With fewer than 20 initial comments, load-more is closed at once, so onLoadMoreRequested
        // never fires. For example, 7 comments end paging immediately, while 20 leave it open.
        if (commentList.size() < DETAULTCOUNT){
            commentAdapter.loadMoreEnd();
        }
        setPopuWindowMaxHeight();
    }

    /**
     *  评论条目的总高度超过屏幕高度的一半时,
     *  将列表高度限制为屏幕高度的一半
     */
    private void setPopuWindowMaxHeight() {
        // itemH is an estimated row height from DensityUtil for 70, not a measured one. Example:
        // if it gives 210 px on a 1920 px screen, the cap is 960. Four rows (840) leave the list
        // unsized, while five rows (1050) pin it to 960.
        int itemH = DensityUtil.dip2px(context, 70);
        int screenH = ScreenUtils.getScreenHeightPx(context);
        if (commentList.size() * itemH > screenH/2){
            // The cast requires the RecyclerView's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) rv_comment.getLayoutParams();
            rvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rvParams.height =  screenH/2;
            rv_comment.setLayoutParams(rvParams);
        }
        // Only the list gets a fixed height; the popup itself stays wrap-content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initLayoutManger() {
        LinearLayoutManager llm = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        rv_comment.setLayoutManager(llm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.placeView:
                dismiss();
                break;
            case R.id.send:
                // Visitors get a toast, and no request is built.
                if (!SPUtils.getIsVisitor(context)){
                    sendComment();
                } else {
                    toastUtil.showToastLong("抱歉,您尚未登录,不能发表评论");
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getCommentList();
    }

    private void getCommentList() {
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setVid(videoId);
        // The offset is the number of comments already held, so after 20 the next request starts
        // at 20 and asks for 20 more. A successful post in between resets this offset, because
        // sendComment replaces the list.
        page.setStart(commentList.size());
        commentRequest.setPage(page);
        commentRequest.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<Comment>() {
            @Override
            public void onSuccess(Comment comment) {
                if (comment != null){
                    List<CommentModel> data = comment.getComments();
                    if (data.size() > 0 ){
                        commentList.addAll(data);
                        // setNewData receives the same list object that was just appended to, so
                        // the adapter redraws the grown list.
                        commentAdapter.setNewData(commentList);
                    }
                    // An empty or short batch ends paging, while a full batch of 20 re-arms the
                    // load-more footer for the next request.
                    if (data.size() < COUNT){
                        commentAdapter.loadMoreEnd();
                    } else {
                        commentAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailed(int code, HttpException e, String reason) {
                toastUtil.showToastLong(reason);
                // A failed fetch marks the footer as failed. The offset is recomputed from the
                // list size on the next try, so nothing is skipped.
                commentAdapter.loadMoreFail();
            }
        });
        commentRequest.getDataFromServer(context);
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        String content = et_comment.getText().toString().trim();
        // The text is trimmed first, so a comment made only of spaces counts as empty and is never
        // sent.
        if (TextUtils.isEmpty(content)) {toastUtil.showToastLong("请填写评论内容");} else {
            PostCommentRequest request = new PostCommentRequest(SPUtils.getUserId(context));
            request.setVideo_id(videoId);
            request.setContent(content);
            request.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    toastUtil.showToastLong("评论成功");
                    et_comment.setText("");
                    // The list is cleared before parsing because the reply's comment list
                    // replaces, rather than extends, what was shown.
                    commentList.clear();
                    SendCommentResultModel resultModel = gson.fromJson(data, SendCommentResultModel.class);

                    if (resultModel != null){
                        // The reply's count sets both the header text and the listener's value, so
                        // the caller can update its own display.
                        int comm_count = resultModel.getCount();
                        txtCommnetCount.setText(String.format(context.getString(R.string.txt_comment_count),comm_count));
                        if (listener != null){
                            listener.onCommentCountChange(comm_count);
                        }
                        List<CommentModel> comments = resultModel.getComments();
                        if (comments != null){
                            commentList.addAll(comments);
                            commentAdapter.setNewData(commentList);

                            if (rv_comment.getVisibility() != View.VISIBLE){
                                rv_comment.setVisibility(View.VISIBLE);
                                txtEmpty.setVisibility(View.GONE);
                            }
                            // A reply with fewer than 20 comments closes paging; with 20 or more,
                            // load-more continues from that list's size.
                            if (comments.size() < DETAULTCOUNT){
                                commentAdapter.loadMoreEnd();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int code, HttpException e, String reason) {
                    // On failure the typed text is kept and the list is left as it was.
                    toastUtil.showToastLong(reason);
                }
            });
            request.getDataFromServer(context);
        }
    }

    /**
     * Called with the new total after each successful post.
     */
    public interface OnCommentCountChangeListener{
        void onCommentCountChange(int count);
    }
}
