/*
 * Keeps the list of live activities that ActivityLifecycleListener fills and empties, and closes
 * them in bulk. getInstance lazily creates the one shared instance. The list is a plain ArrayList,
 * so its calls belong on the main thread, where lifecycle callbacks run.
 */
package dp.weige.com.yeshijie.utils;

import android.app.Activity;

import dp.weige.com.yeshijie.login.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理打开的 activity, fed by ActivityLifecycleListener
 */
public class ActivityUtil {
    private static ActivityUtil instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有 activity
     */
    public void finishAllActivity() {
        // finish does not destroy an activity at once; onActivityDestroyed removes each one later,
        // after this loop ends, so nothing changes the list while it is iterated.
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing empties the list at once, so the later removeActivity calls find nothing and do
        // nothing.
        activities.clear();
    }

    /**
     * 关闭除登录页外的所有 activity
     */
    public void finishAllActivityExceptLogin() {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list mid-loop would raise. Login activities stay both open and
                // listed.
                iterator.remove();
            }
        }
    }
}
