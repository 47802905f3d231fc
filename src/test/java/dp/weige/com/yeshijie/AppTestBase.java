package dp.weige.com.yeshijie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dp.weige.com.yeshijie.login.LoginActivity;
import dp.weige.com.yeshijie.support.BucketHelper;
import dp.weige.com.yeshijie.utils.ActivityUtil;
import dp.weige.com.yeshijie.utils.SPUtils;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh server stand-in for each test on a free port and points the app's server setting
 * at it; the app itself (YApplication, screens, presenters, requests) is the real one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String USER_PHONE = "13800000000";
    protected static final String USER_PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app's singletons outlive a test in the shared sandbox: without this, screens left
        // open by an earlier test still hear events, and buckets keep an earlier server's tokens.
        for (Class<?> owner : new Class<?>[]{EventBus.class, BucketHelper.class, ActivityUtil.class}) {
            for (Field field : owner.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == owner) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = StubServer.start(0);
        System.setProperty("yeshijie.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // Lets queued work finish, e.g. ButterKnife's re-enabling of clicks, which is shared
        // by every test in the run.
        shadowOf(Looper.getMainLooper()).idle();
        // Glide is one instance for the whole run: each test starts with a new one.
        Glide.tearDown();
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs the seeded user in through the login screen, as a user would. */
    protected void login() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mPhone)).setText(USER_PHONE);
        ((EditText) login.findViewById(R.id.mPassword)).setText(USER_PASSWORD);
        login.findViewById(R.id.mLogin).performClick();
        waitFor(() -> !SPUtils.getIsVisitor(context()) && !SPUtils.getUserId(context()).isEmpty());
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        try {
            AppStart.waitUntil(condition, 10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether a shown TextView under the view has this text. */
    protected static boolean showsText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap, then the main looper runs: ButterKnife drops a tap until the looper ran after the previous one. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the latest MaterialDialog. */
    protected static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * The server stand-in's data. Its handler holds this lock for each call, so while a test holds
     * it no reply comes, and the requests sent meanwhile are all pending together.
     */
    protected Object store() {
        return field(server, "store");
    }

    /** A field of the stand-in's, read by reflection. */
    protected static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds n copies of the first item of the stand-in's "albums", "videos" or "selects", their ids
     * the list's name and 0, 1, ...; answers the ids of the whole list in order.
     */
    @SuppressWarnings("unchecked")
    protected List<String> addCopies(String list, int n) {
        List<JsonObject> items = (List<JsonObject>) field(store(), list);
        Map<String, Object> byId = (Map<String, Object>) field(store(), "items");
        Map<String, Object> kinds = (Map<String, Object>) field(store(), "kinds");
        String idName = items.get(0).has("v_vid") ? "v_vid" : "vv_id";
        Object kind = kinds.get(items.get(0).get(idName).getAsString());
        for (int i = 0; i < n; i++) {
            JsonObject copy = items.get(0).deepCopy();
            copy.addProperty(idName, list + i);
            items.add(copy);
            byId.put(list + i, copy);
            kinds.put(list + i, kind);
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject item : items) {
            ids.add(item.get(idName).getAsString());
        }
        return ids;
    }

    /**
     * Scrolls the list to its footer, which asks for the next page. Meant for a test that holds
     * the store: the page then stays pending.
     */
    protected static void scrollToFooter(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> showsText(list, "加载中..."));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list to its footer while the server setting names a path the stand-in lacks, so
     * the next page fails; waits for the footer's retry offer, then restores the setting.
     */
    protected static void failNextPage(RecyclerView list) {
        String base = System.getProperty("yeshijie.server");
        System.setProperty("yeshijie.server", base + "/x");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> showsText(list, "加载失败,点击重试"));
        System.setProperty("yeshijie.server", base);
    }

    /**
     * Calls the server stand-in directly, as another client would: a GET, or with a form a POST of
     * it; answers the whole reply {"code", "msg", "data"}.
     */
    protected JsonObject api(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
