/*
 * Reads the display width and height in pixels from the context's resources on each call, so the
 * values follow the current configuration.
 */
package dp.weige.com.yeshijie.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
