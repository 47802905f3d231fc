/*
 * Follows a visitor from the me tab to a login. First the real user's praise of an album is stored
 * through PraiseRequest. Then MainActivity starts under a visitor id, so the home list shows the
 * first album unpraised. The me tab's right and left buttons open LoginDialog instead of a screen,
 * and its register and login choices start RegisterActivity and LoginActivity with fromLoginDialog
 * true. Logging in from that login screen stores the real user id, opens no further screen and
 * makes the home list reload, after which the first album shows as praised.
 */
package dp.weige.com.yeshijie.views;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.home.AlbumAdapter;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.me.MeFragment;
import dp.weige.com.yeshijie.register.RegisterActivity;
import dp.weige.com.yeshijie.request.PraiseRequest;
import dp.weige.com.yeshijie.utils.SPUtils;

import httputils.CommonAbstractDataManager;
import httputils.exception.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A visitor's edit and settings buttons on the me tab open the login dialog; its choices
 * open register or login for the dialog, and a login from it reloads the open home list.
 */
public class LoginDialogTest extends AppTestBase {

    private static final String USER_ID = "5a1b2c3d4e5f60718293a4b5";

    @Test
    public void visitorLogsInFromTheDialogAndTheHomeListReloads() {
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read.
        boolean[] praised = {false};
        PraiseRequest praise = new PraiseRequest();
        praise.setUser_id(USER_ID);
        // firstPraised later reads the album at position 0, so this praise has to be for the album
        // the home list shows first.
        praise.setVideo_id("5a20a0000000000000000001");
        praise.setAddPraise(true);
        praise.setNetworkListener(new CommonAbstractDataManager.CommonNetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                praised[0] = true;
            }

            @Override
            public void onFailed(int code, HttpException e, String error) {
            }
        });
        // The request is asynchronous. Waiting on the flag makes sure the praise is stored before
        // the app starts.
        praise.getDataFromServer(context());
        waitFor(() -> praised[0]);

        // With a visitor id stored, the home list loads for the visitor and so does not show the
        // real user's praise.
        SPUtils.saveUserId(context(), "visitor-1");
        SPUtils.setIsVisitor(context(), true);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<?> albums = ((AlbumAdapter) list.getAdapter()).getData();
        waitFor(() -> !albums.isEmpty());
        assertFalse(firstPraised(list));

        View me = null;
        // Picks MeFragment's view from the attached fragments. If none is attached, me stays null
        // and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = f.getView();
            }
        }
        me.findViewById(R.id.rightButton).performClick();
        // A visitor's button opens no screen, only the dialog.
        assertNull(nextStarted(main));
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtDialogRegister).performClick();
        // Choosing register dismisses the dialog and starts RegisterActivity.
        assertFalse(dialog.isShowing());
        assertOpened(RegisterActivity.class, nextStarted(main));

        // Idling lets the dismissal settle before the left button opens a new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        me.findViewById(R.id.leftButton).performClick();
        assertNull(nextStarted(main));
        dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtDialogLogin).performClick();
        Intent intent = nextStarted(main);
        assertOpened(LoginActivity.class, intent);

        // The login screen is started with the dialog's intent, so it carries fromLoginDialog
        // true.
        LoginActivity login = start(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.mPhone)).setText(USER_PHONE);
        ((EditText) login.findViewById(R.id.mPassword)).setText(USER_PASSWORD);
        login.findViewById(R.id.mLogin).performClick();
        // Waiting for the first album to read as praised shows that the login made the home list
        // reload with the real user.
        waitFor(() -> firstPraised(list));
        assertEquals(USER_ID, SPUtils.getUserId(context()));
        assertTrue(login.isFinishing());
        // A login that came from the dialog finishes without starting another screen.
        assertNull(nextStarted(login));
    }

    /**
     * Reads the praise flag of the album at position 0. getData is called each time, so a reload's
     * new data is seen.
     */
    private static boolean firstPraised(RecyclerView list) {
        return ((AlbumAdapter) list.getAdapter()).getData().get(0).isIs_praise();
    }

    /**
     * Checks the target class and that fromLoginDialog is true. The default of false means a
     * missing extra fails.
     */
    private static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromLoginDialog", false));
    }
}
