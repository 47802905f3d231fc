/*
 * Drives the register screen through two flows. The first is a full sign-up: the phone number is
 * checked, a code is requested and its countdown is stepped on the main looper's clock, a wrong
 * code is refused and the right one registers. The second follows the terms and login links, then
 * signs up with a refused and then an accepted invite code. Each test starts a fresh
 * RegisterActivity into the field register, which type writes into, so start must come before any
 * typing. Codes are read back from the inherited server, and account reads a user's record through
 * api.
 */
package dp.weige.com.yeshijie.register;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.support.UserLicenseActivity;
import dp.weige.com.yeshijie.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Code request with countdown, code check, register with and without invite code, links. */
public class RegisterActivityTest extends AppTestBase {

    /**
     * Eleven digits. The first test types only its first ten to reach the invalid-number check.
     */
    private static final String PHONE = "13700000001";
    private RegisterActivity register;

    @Test
    public void requestsCodeCountsDownChecksItAndRegisters() {
        register = start(RegisterActivity.class);
        TextView obtain = register.findViewById(R.id.mObtainCode);
        // Before any phone is typed the code button is disabled.
        assertFalse(obtain.isEnabled());
        // Ten digits is one short of a phone number, so the request is refused with the
        // invalid-number toast and no code is sent.
        type(R.id.mPhone, "1370000000");
        tap(register.findViewById(R.id.mObtainCode));
        waitForToast("输入的手机号码无效");

        type(R.id.mPhone, PHONE);
        tap(register.findViewById(R.id.mObtainCode));
        waitForToast("验证码发送成功");
        // After a successful send the button shows the seconds left, starting at 59s, and stays
        // disabled.
        assertEquals("59s", obtain.getText().toString());
        assertFalse(obtain.isEnabled());
        // Advancing the paused main looper by one second ticks the label from 59s to 58s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", obtain.getText().toString());
        // A tap during the countdown gets the duplicate-request toast instead of a second send.
        tap(register.findViewById(R.id.mObtainCode));
        waitForToast("正在请求验证码,请勿重复请求");
        // From 58s, another 58 seconds brings the count to zero (59 − 1 − 58 = 0), so the label
        // goes back to 获取 and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("获取", obtain.getText().toString());
        assertTrue(obtain.isEnabled());
        // after the countdown a new code can be asked for
        tap(register.findViewById(R.id.mObtainCode));
        waitForToast("验证码发送成功");

        type(R.id.mPassword, "abc123");
        // With only phone and password filled, submit stays disabled; typing a code enables it.
        assertFalse(register.findViewById(R.id.mSubmit).isEnabled());
        // The x prefix makes a code the server rejects, so this submit reaches the code check and
        // fails there.
        type(R.id.mVerificationCode, "x" + server.lastSmsCode(PHONE));
        assertTrue(register.findViewById(R.id.mSubmit).isEnabled());
        tap(register.findViewById(R.id.mSubmit));
        waitForToast("验证码错误");

        type(R.id.mVerificationCode, server.lastSmsCode(PHONE));
        tap(register.findViewById(R.id.mSubmit));
        waitForToast("注册成功");
        // A registered user's id starts with 5b and the visitor flag is cleared. The screen then
        // opens MainActivity and finishes.
        assertTrue(SPUtils.getUserId(context()).startsWith("5b"));
        assertFalse(SPUtils.getIsVisitor(context()));
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void refusesAnInvalidInviteCodeAcceptsAValidOneAndOpensTheLinks() {
        register = start(RegisterActivity.class);
        // The terms link opens UserLicenseActivity, and the title bar's right button opens
        // LoginActivity.
        tap(register.findViewById(R.id.mTermsOfService));
        assertEquals(UserLicenseActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        tap(register.findViewById(R.id.rightButton));
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());

        type(R.id.mPhone, PHONE);
        tap(register.findViewById(R.id.mObtainCode));
        waitForToast("验证码发送成功");
        type(R.id.mVerificationCode, server.lastSmsCode(PHONE));
        type(R.id.mPassword, "abc123");
        // An unknown invite code blocks sign-up with its own toast and leaves the screen open,
        // even though phone, code and password are all valid.
        type(R.id.mInviteCode, "NOPE");
        tap(register.findViewById(R.id.mSubmit));
        waitForToast("邀请码无效");
        assertFalse(register.isFinishing());

        // The same SMS code is accepted on this second submit after the invite code was refused.
        type(R.id.mInviteCode, "YQ8888");
        tap(register.findViewById(R.id.mSubmit));
        waitForToast("注册成功");
        // an accepted invitation gives both users a key
        assertTrue(account(SPUtils.getUserId(context())).contains("\"key\":1"));
        // The fixed id is the other user the invitation rewards. Its record shows key 4, while the
        // new user's shows key 1.
        assertTrue(account("5a1b2c3d4e5f60718293a4b5").contains("\"key\":4"));
    }

    /** The user's account as the server has it, as the reply's text. */
    private String account(String userId) {
        // type=4 with the user id asks for the record. The reply is turned into text so callers
        // can search it for fields such as "key":1.
        return api("/api/v1/user/ysj/center?type=4&user_id=" + userId, null).toString();
    }

    /**
     * Sets the field's text directly in the current register activity. Watchers that enable submit
     * react to this the same way as to typing.
     */
    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }
}
