package dp.weige.com.yeshijie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it when a user opens the app: Robolectric creates YApplication and
 * the manifest's launcher activity, the READ_PHONE_STATE prompt is granted as a user would, and the
 * app goes on to MainActivity against the server stand-in that the `yeshijie.server` setting names.
 * It prints each screen's activity and visible texts. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        print(welcome);

        String[] asked = shadowOf(welcome).getLastRequestedPermission() == null
                ? null : shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("permission asked: " + String.join(", ", asked) + " -> granted");
            shadowOf(welcome).clearNextStartedActivities(); // the system's permission prompt
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode,
                    asked, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            System.out.println("the app did not leave " + launcher.getSimpleName());
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Let the tabs' first requests come back before the screen is read.
        waitUntil(() -> false, 3000);
        print(main);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
