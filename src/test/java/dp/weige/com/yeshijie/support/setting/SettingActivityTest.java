/*
 * Checks the settings screen's logout. A visitor sees no logout row. For a logged-in user, logout
 * clears the stored id and nickname but keeps the app channel. It then opens LoginActivity with
 * fromLoginDialog false and finishes both MainActivity and the settings screen.
 */
package dp.weige.com.yeshijie.support.setting;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logout (not offered to visitors) clears the user and leaves only the login screen. */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void logoutIsHiddenForVisitorsAndLeadsUsersBackToLogin() {
        SPUtils.setIsVisitor(context(), true);
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.txtLogout).getVisibility());

        login();
        MainActivity main = start(MainActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        // Tapping the check row leaves the screen open, unlike logout.
        tap(settings.findViewById(R.id.check));
        assertFalse(settings.isFinishing());

        View logout = settings.findViewById(R.id.txtLogout);
        assertTrue(logout.isShown());
        logout.performClick();
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means a missing extra would fail this check, so the extra must be
        // present and false.
        assertFalse(next.getBooleanExtra("fromLoginDialog", true));
        assertEquals("", SPUtils.getUserId(context()));
        assertEquals("", SPUtils.getUserNickName(context()));
        assertEquals("yeshijie", SPUtils.getAppChannel(context()));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
