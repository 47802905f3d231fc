/*
 * Covers the splash screen's start-up paths. With no stored user it requests READ_PHONE_STATE;
 * once that is granted it fetches a visitor account and opens MainActivity. With a stored user it
 * asks nothing and opens MainActivity after a 300 ms delay. In the refusal paths, a rationale
 * dialog leads to a second request, and a denial (or either button of the never-ask-again dialog)
 * finishes the other open activity as well. answer plays the user's part of the system prompt by
 * calling onRequestPermissionsResult with a grant or a denial.
 */
package dp.weige.com.yeshijie.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.support.UserLicenseActivity;
import dp.weige.com.yeshijie.utils.SPUtils;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with and without a stored user, and the phone permission's refusals. */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void visitorAccountIsFetchedOnceThePhonePermissionIsGranted() {
        // The channel already reads yeshijie before the splash screen starts.
        assertEquals("yeshijie", SPUtils.getAppChannel(context()));
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Granting starts the visitor request, which completes asynchronously, so the test waits
        // for a started activity before reading it.
        answer(welcome, true);
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertFalse(SPUtils.getUserId(context()).isEmpty());
        assertTrue(SPUtils.getIsVisitor(context()));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void visitorRequestFailingShowsTheErrorAndCloses() {
        // Points the app at an address where the visitor request fails, so the error path runs.
        System.setProperty("yeshijie.server", "http://127.0.0.1:1");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        answer(welcome, true);
        waitFor(welcome::isFinishing);
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertNull(nextStarted(welcome));
        // A failed request stores no user id, so the id stays empty.
        assertEquals("", SPUtils.getUserId(context()));
    }

    @Test
    public void storedUserOpensMainAfter300ms() {
        SPUtils.saveUserId(context(), "5a1b2c3d4e5f60718293a4b5");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // A stored user skips the permission request.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        // At 299 ms the delayed start is still pending, and one more millisecond fires it, which
        // pins the delay at exactly 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(nextStarted(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void rationaleAsksAgainAndADenialClosesAllActivities() {
        // With the rationale flag on, the screen shows a non-cancelable explanation dialog first
        // and requests the permission only after its positive button.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        Activity other = start(UserLicenseActivity.class);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // A denial after the rationale ends the app: the exit toast shows, and both this screen
        // and the earlier UserLicenseActivity finish.
        answer(welcome, false);
        assertEquals("权限获取失败,应用将退出", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void neverAskAgainDialogClosesAllActivitiesFromBothButtons() {
        // The rationale flag stays off here, so a denial brings the never-ask-again dialog. Each
        // iteration starts fresh activities and presses one of its two buttons.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            Activity other = start(UserLicenseActivity.class);
            WelcomeActivity welcome = start(WelcomeActivity.class);
            answer(welcome, false);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            tap(dialog.getButton(button));
            assertTrue(welcome.isFinishing());
            assertTrue(other.isFinishing());
            // Only the positive button also opens the system application settings.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_APPLICATION_SETTINGS, nextStarted(welcome).getAction());
            }
        }
    }

    /** Answers the app's READ_PHONE_STATE request as the user would. */
    private void answer(WelcomeActivity welcome, boolean grant) {
        // The assertion fails unless exactly READ_PHONE_STATE was requested.
        PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, asked.requestedPermissions);
        // Removes the queued prompt intent so that later nextStarted calls see only screens the
        // app itself opens.
        shadowOf(welcome).clearNextStartedActivities(); // the system's prompt
        if (grant) {
            // A grant is also recorded on the application, so permission checks made after the
            // callback succeed.
            shadowOf(welcome.getApplication()).grantPermissions(READ_PHONE_STATE);
        }
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
