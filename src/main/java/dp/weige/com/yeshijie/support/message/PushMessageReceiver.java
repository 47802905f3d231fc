package dp.weige.com.yeshijie.support.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushConsts;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

import dp.weige.com.yeshijie.model.PushMessage;
import dp.weige.com.yeshijie.support.event.NewMessageReceivedEvent;
import dp.weige.com.yeshijie.utils.AppBadgeUtil;
import dp.weige.com.yeshijie.utils.DBUtil;

/**
 * 接收推送消息: stores each message the push service hands over as an unread row, sets the badge
 * and tells the open screens. The payload is JSON with title and content.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] payload = intent.getByteArrayExtra(PushConsts.KEY_PAYLOAD);
        if (payload == null) {
            return;
        }
        JsonObject json = new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), JsonObject.class);
        PushMessage message = new PushMessage();
        message.setMessageId(intent.getStringExtra(PushConsts.KEY_MESSAGE_ID));
        message.setMessageTitle(json.has("title") ? json.get("title").getAsString() : "");
        message.setMessageContent(json.has("content") ? json.get("content").getAsString() : "");
        message.setTime(System.currentTimeMillis());
        message.setRead(false);
        DBUtil.saveMessage(message);
        AppBadgeUtil.setBadge(context, message);
        // onReceive runs on the main thread, so the main-thread subscribers get it at once.
        EventBus.getDefault().post(new NewMessageReceivedEvent());
    }
}
