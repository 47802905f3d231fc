/*
 * Static helpers over PushMessage rows. Unread rows are matched with read = "0", which relies on
 * SQLite storing booleans as 0 and 1.
 */
package dp.weige.com.yeshijie.utils;

import android.content.ContentValues;

import dp.weige.com.yeshijie.model.PushMessage;

import java.util.List;

import org.litepal.LitePal;

/**
 * 推送消息的数据库操作 (PushMessage rows through LitePal)
 */
public class DBUtil {

    /**
     * 是否有未读消息
     */
    public static boolean checkIfAnyMessageUnread() {
        // Returns true when the query finds at least one row still unread.
        return !LitePal.where("read = ?", "0").find(PushMessage.class).isEmpty();
    }

    /**
     * 保存一条收到的消息
     */
    public static void saveMessage(PushMessage message) {
        message.save();
    }

    /**
     * 全部标记为已读
     */
    public static void uplateAllDataStatusRead() {
        ContentValues values = new ContentValues();
        values.put("read", true);
        // Matches only rows still at 0, so rows already read are left as they are.
        LitePal.updateAll(PushMessage.class, values, "read = ?", "0");
    }

    /**
     * 所有消息, in arrival order (oldest first)
     */
    public static List<PushMessage> queryAllData() {
        return LitePal.findAll(PushMessage.class);
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int deleteOneMessage(String messageId) {
        // Deletes every row with that messageId, so a message saved twice goes in one call; 0
        // means none matched.
        return LitePal.deleteAll(PushMessage.class, "messageId = ?", messageId);
    }
}
