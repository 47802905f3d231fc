/*
 * Checks the login screen. submit() fills both fields, taps login and returns the error on the
 * named TextInputLayout, so each validation case takes one call. A wrong password must toast and
 * leave the screen open. The right password must store the user id, the file prefixes, the buckets
 * and the MD5 of the password, then open MainActivity and finish. A second test toggles the
 * password eye and follows the register and reset links.
 */
package dp.weige.com.yeshijie.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.register.RegisterActivity;
import dp.weige.com.yeshijie.resetpassword.ResetpasswordActivity;
import dp.weige.com.yeshijie.utils.MD5Util;
import dp.weige.com.yeshijie.utils.SPUtils;
import dp.weige.com.yeshijie.utils.UserUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login form's checks, show/hide password, login and its failure, the two links. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Assigned at the start of each test; submit() reads it.
     */
    private LoginActivity login;

    @Test
    public void checksFieldsThenLogsInStoresUserAndOpensMain() {
        login = start(LoginActivity.class);
        // Each case breaks one rule: an empty phone, a 10-digit phone, a blank password, then a
        // 5-character password.
        assertEquals("手机号不能为空", submit("", USER_PASSWORD, R.id.mPhoneInput));
        assertEquals("手机号格式不正确", submit("1380000000", USER_PASSWORD, R.id.mPhoneInput));
        assertEquals("密码不能为空", submit(USER_PHONE, " ", R.id.mPasswordInput));
        assertEquals("密码格式不正确", submit(USER_PHONE, "12345", R.id.mPasswordInput));
        // None of the rejected submissions stored a user id.
        assertTrue(SPUtils.getUserId(context()).isEmpty());

        // This password passes the local checks and is refused by the server: the toast shows, no
        // activity starts, and the screen does not finish.
        submit(USER_PHONE, "654321", R.id.mPhoneInput);
        waitForToast("手机号或密码错误");
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());

        // A null error on the password layout means the local checks passed.
        assertEquals(null, submit(USER_PHONE, USER_PASSWORD, R.id.mPasswordInput));
        waitForToast("登录成功!");
        assertEquals("5a1b2c3d4e5f60718293a4b5", SPUtils.getUserId(context()));
        assertFalse(SPUtils.getIsVisitor(context()));
        // Both prefixes are built from the server base given in the yeshijie.server system
        // property.
        String base = System.getProperty("yeshijie.server");
        assertEquals(base + "/files/syavatar/", SPUtils.getAvatarPrefix(context()));
        assertEquals(base + "/files/syvideo/", SPUtils.getVideoPrefix(context()));
        assertEquals(3, UserUtils.getUserInfo(context()).getBuckets().size());
        SharedPreferences prefs = context().getSharedPreferences("yeshijie_prefs", Context.MODE_PRIVATE);
        assertEquals(USER_PHONE, prefs.getString("key_login_mobile", null));
        // The stored password is the MD5 of the plain text, not the text itself.
        assertEquals(MD5Util.getMD5Format(USER_PASSWORD), prefs.getString("key_login_password", null));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eyesShowAndHideThePasswordAndLinksOpenRegisterAndReset() {
        login = start(LoginActivity.class);
        EditText password = login.findViewById(R.id.mPassword);
        password.setText("abc123");
        tap(login.findViewById(R.id.lineal_eyes));
        // The first eye tap switches to the visible-password type and keeps the cursor at the end,
        // 6 being the length of "abc123".
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(6, password.getSelectionEnd());
        tap(login.findViewById(R.id.lineal_eyes));
        // The second tap restores the hidden-password type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // rightButton opens registration and mResetPassword opens the reset screen.
        tap(login.findViewById(R.id.rightButton));
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        tap(login.findViewById(R.id.mResetPassword));
        assertEquals(ResetpasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Fills the form, taps login and answers the error shown on the given field (null: none). */
    private CharSequence submit(String phone, String password, int inputLayout) {
        ((EditText) login.findViewById(R.id.mPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.mPassword)).setText(password);
        tap(login.findViewById(R.id.mLogin));
        return ((TextInputLayout) login.findViewById(inputLayout)).getError();
    }
}
