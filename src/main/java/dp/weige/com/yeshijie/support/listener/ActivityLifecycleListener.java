/*
 * Keeps ActivityUtil's list in step with the app's activities: each created activity is added and
 * each destroyed one is removed, while the other callbacks do nothing. It takes effect only once
 * registered on the Application.
 */
package dp.weige.com.yeshijie.support.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import dp.weige.com.yeshijie.utils.ActivityUtil;

/**
 * 记录创建和销毁的 activity, so ActivityUtil can close them
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityUtil.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Without this removal the list would keep finished activities, and finishAllActivity
        // would call finish on them again.
        ActivityUtil.getInstance().removeActivity(activity);
    }
}
