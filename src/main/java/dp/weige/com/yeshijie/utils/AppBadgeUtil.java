/*
 * Badges come from notifications: setBadge posts one notification per push message, and
 * removeBadge cancels all of the app's notifications, badges and messages alike.
 */
package dp.weige.com.yeshijie.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.PushMessage;

public class AppBadgeUtil {

    /**
     * The one channel id that every notification here is posted to on Android 8 and later.
     */
    private static final String CHANNEL_ID = "push_message";

    /**
     * 清除角标: launchers draw the badge from the app's notifications, so they are cancelled.
     */
    public static void removeBadge(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * 设置角标: shows the message as a notification, from which launchers draw the badge.
     */
    public static void setBadge(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8 (API 26). Creating a channel whose id already
            // exists does not fail, so this runs for every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The message id is the notification tag and the numeric id is always 0, so each message
        // gets its own notification and a repeated message id replaces the earlier one.
        // setAutoCancel removes the notification when it is tapped.
        manager.notify(message.getMessageId(), 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(message.getMessageTitle())
                .setContentText(message.getMessageContent())
                .setAutoCancel(true)
                .build());
    }
}
