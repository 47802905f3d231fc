/*
 * RecyclerView adapter that binds each PushMessage to the item_message layout, showing its
 * formatted time, title and content.
 */
package dp.weige.com.yeshijie.support.message;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.PushMessage;
import dp.weige.com.yeshijie.utils.DateUtil;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<PushMessage, BaseViewHolder> {
    public MessageAdapter(@Nullable List<PushMessage> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMessage item) {
        // The stored timestamp is formatted by DateUtil.timestampToMDHMDate before display.
        // convert runs each time a row is bound, so formatting happens per bind.
        String time = DateUtil.timestampToMDHMDate(item.getTime());
        ((TextView) helper.getView(R.id.txtTime)).setText(time);
        ((TextView) helper.getView(R.id.txtTitle)).setText(item.getMessageTitle());
        ((TextView) helper.getView(R.id.txtContent)).setText(item.getMessageContent());
    }
}
