/*
 * Formats millisecond timestamps for display in the device's time zone.
 */
package dp.weige.com.yeshijie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间戳转 "MM-dd HH:mm"
     */
    public static String timestampToMDHMDate(long timestamp) {
        // Makes a new formatter on each call, since SimpleDateFormat is not thread-safe. For
        // example, 0 gives "01-01 08:00" in UTC+8.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
    }
}
