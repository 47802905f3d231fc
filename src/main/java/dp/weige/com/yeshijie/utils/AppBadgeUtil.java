package dp.weige.com.yeshijie.utils;

import android.app.NotificationManager;
import android.content.Context;

public class AppBadgeUtil {

    /**
     * 清除角标: launchers draw the badge from the app's notifications, so they are cancelled.
     */
    public static void removeBadge(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
