/*
 * Screen that lists the push messages stored through DBUtil in a RecyclerView, scrolled to the
 * last row. On creation it marks any unread messages as read, broadcasts AllMessageReadEvent and
 * clears the app badge. A long press on a row offers deletion, which removes the row from the
 * database first and only then from the list. While the activity is alive it stays subscribed on
 * EventBus and reloads the whole list whenever a NewMessageReceivedEvent arrives.
 */
package dp.weige.com.yeshijie.support.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.PushMessage;
import dp.weige.com.yeshijie.mvp.MVPBaseActivity;
import dp.weige.com.yeshijie.support.event.AllMessageReadEvent;
import dp.weige.com.yeshijie.support.event.BaseEvent;
import dp.weige.com.yeshijie.support.event.NewMessageReceivedEvent;
import dp.weige.com.yeshijie.utils.AppBadgeUtil;
import dp.weige.com.yeshijie.utils.DBUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends MVPBaseActivity<MessageContract.View, MessagePresenter> implements MessageContract.View, BaseQuickAdapter.OnItemLongClickListener {
    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftButton)
    RelativeLayout leftButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MessageAdapter adapter;
    /**
     * This list is handed to the adapter in bindData. After that it is only cleared and refilled
     * in place, never reassigned, so adapter notifications reflect its contents.
     */
    private List<PushMessage> pushMessageList;

    private MaterialDialog deleteDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        // This registration is paired with unregister in onDestroy. Because onEvent takes any
        // BaseEvent, the AllMessageReadEvent posted just below can also reach it, and it is
        // ignored by the instanceof check.
        EventBus.getDefault().register(this);

        pushMessageList = new ArrayList<>();

        setTitle();
        setLeftImg();

        // The database write and the broadcast only happen when something is unread, so reopening
        // with everything already read posts nothing. The badge is cleared either way.
        if (DBUtil.checkIfAnyMessageUnread()) {
            DBUtil.uplateAllDataStatusRead();
            notifyAllMessageRead();
        }
        AppBadgeUtil.removeBadge(this);

        initLayoutManager();
        bindData();
    }

    private void notifyAllMessageRead() {
        EventBus.getDefault().post(new AllMessageReadEvent());
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    private void setTitle() {
        title.setText(getString(R.string.txt_message));
    }

    private void setLeftImg() {
        leftImg.setImageResource(R.mipmap.ic_back_black);
        leftButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.leftButton)
    public void onViewClicked() {
        finish();
    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Reads every stored message once. Later updates in onEvent reload the full set rather than
     * appending to it.
     */
    private void bindData() {
        List<PushMessage> messageList = DBUtil.queryAllData();
        pushMessageList.addAll(messageList);

        adapter = new MessageAdapter(pushMessageList);
        recyclerView.setAdapter(adapter);

        scrollToBottom();
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // With 5 messages the item count is 5, so this scrolls to position 4, the last row.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showDeleteMessageDialog(position);
        return true;
    }

    /**
     * The row index is captured when the dialog opens. The dialog's single item ("delete this
     * message") ignores its own position and acts on that captured row.
     */
    private void showDeleteMessageDialog(final int index) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        deleteDialog = builder.items("删除这条消息").itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                int ret = DBUtil.deleteOneMessage(adapter.getItem(index).getMessageId());
                // The list row is removed only when the database delete returns a non-negative
                // result, so the screen never drops a message that is still stored.
                if (ret >= 0) {
                    adapter.remove(index);
                    adapter.notifyItemRemoved(index);
                }

            }
        }).build();

        deleteDialog.show();
    }

    /**
     * Priority 100 runs this handler before lower-priority subscribers in the same thread mode.
     * MAIN delivery lets it touch the adapter and RecyclerView directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (event instanceof NewMessageReceivedEvent) {
            // Replaces the whole list from the database instead of inserting only the new message,
            // so order and earlier deletions match what is stored.
            List<PushMessage> messageList = DBUtil.queryAllData();
            pushMessageList.clear();
            pushMessageList.addAll(messageList);
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Dismisses a still-open delete dialog only when the activity is being destroyed without
        // finish(), such as during a configuration change.
        if (!isFinishing() && deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

}
