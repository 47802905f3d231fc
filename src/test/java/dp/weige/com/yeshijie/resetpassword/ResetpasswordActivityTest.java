/*
 * Walks the password reset screen: an unregistered phone is refused, then the test user gets a
 * code and a countdown. Submit is then tried with a wrong code, with mismatched passwords and
 * finally with a matching pair. The reset is proved by starting LoginActivity in the same field
 * screen, where the old password now fails and abc123 logs in. type writes into whichever activity
 * screen holds, so each start must come before the typing meant for that screen.
 */
package dp.weige.com.yeshijie.resetpassword;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Code request, code check, both passwords equal, reset; then the new password logs in. */
public class ResetpasswordActivityTest extends AppTestBase {

    private Activity screen;

    @Test
    public void resetsThePasswordWithTheSmsCodeAndTheNewOneLogsIn() {
        screen = start(ResetpasswordActivity.class);
        type(R.id.mPhone, "13711111111");
        tap(screen.findViewById(R.id.mObtainCode));
        waitForToast("该手机号未注册");

        // a failed request may be retried at once
        type(R.id.mPhone, USER_PHONE);
        tap(screen.findViewById(R.id.mObtainCode));
        waitForToast("验证码发送成功");
        assertEquals("59s", ((TextView) screen.findViewById(R.id.mObtainCode)).getText().toString());
        String code = server.lastSmsCode(USER_PHONE);

        // Both the code and the passwords are wrong here, and the code error is the one reported,
        // so the code is checked before the two passwords are compared.
        type(R.id.mVerificationCode, "x" + code);
        type(R.id.mPassword, "abc123");
        // Submit waits only for the second password field to have text. abc124 differs from abc123
        // and still enables it.
        assertFalse(screen.findViewById(R.id.mSubmit).isEnabled());
        type(R.id.mPasswordAgain, "abc124");
        assertTrue(screen.findViewById(R.id.mSubmit).isEnabled());
        tap(screen.findViewById(R.id.mSubmit));
        waitForToast("验证码错误");

        type(R.id.mVerificationCode, code);
        tap(screen.findViewById(R.id.mSubmit));
        waitForToast("两次填写的密码不一致,请检查");
        assertFalse(screen.isFinishing());

        type(R.id.mPasswordAgain, "abc123");
        tap(screen.findViewById(R.id.mSubmit));
        waitForToast("密码重置成功");
        assertTrue(screen.isFinishing());

        // The field is reused for the login screen so type keeps working. USER_PASSWORD is the old
        // password and must now be refused.
        screen = start(LoginActivity.class);
        type(R.id.mPhone, USER_PHONE);
        type(R.id.mPassword, USER_PASSWORD);
        tap(screen.findViewById(R.id.mLogin));
        waitForToast("手机号或密码错误");
        type(R.id.mPassword, "abc123");
        tap(screen.findViewById(R.id.mLogin));
        waitForToast("登录成功!");
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
