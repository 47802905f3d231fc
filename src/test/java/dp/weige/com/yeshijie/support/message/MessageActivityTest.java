/*
 * Follows one pushed message from delivery to deletion. PushManager.deliver with a JSON payload
 * raises the home tab's dot and the home badge and posts one notification. Opening MessageActivity
 * lists the message, leaves no unread message, clears both indicators and cancels the
 * notification. A long press then opens a dialog whose delete item empties both the database and
 * the list. dotShown reads the tab view's private showPoint flag by reflection.
 */
package dp.weige.com.yeshijie.support.message;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.utils.DBUtil;
import dp.weige.com.yeshijie.views.AlphaTabsIndicator.AlphaTabView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message raises the dots, is listed, marked read and deleted by long press. */
public class MessageActivityTest extends AppTestBase {

    @Test
    public void receivedMessageIsShownReadAndDeleted() throws Exception {
        MainActivity main = start(MainActivity.class);
        View homeDot = main.findViewById(R.id.imgNewMsg);
        assertFalse(dotShown(main));

        PushManager.getInstance().deliver(context(), "m1",
                "{\"title\":\"新专辑\",\"content\":\"快来看看\"}".getBytes(StandardCharsets.UTF_8));
        // Delivery posts its work to the main looper, and idling runs it before the indicators are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dotShown(main));
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        assertEquals(1, shadowOf(notificationManager()).size());

        MessageActivity messages = start(MessageActivity.class);
        assertTrue(showsText(messages, "新专辑"));
        // Opening the list marks the message read in the database, which is why no unread message
        // remains and both indicators go away.
        assertFalse(DBUtil.checkIfAnyMessageUnread());
        assertFalse(dotShown(main));
        assertEquals(View.GONE, homeDot.getVisibility());
        assertEquals(0, shadowOf(notificationManager()).size());

        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Long-pressing the first row opens a MaterialDialog of actions. onItemSelected is called
        // directly with index 0 and its text to choose delete.
        list.getChildAt(0).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(messages), 0, "删除这条消息", false);
        // Deletion completes on the main looper. After idling, both the database and the adapter
        // are empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DBUtil.queryAllData().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) context().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the private showPoint field of the home tab view. getDeclaredField throws if that
     * field is not found.
     */
    private static boolean dotShown(MainActivity main) throws Exception {
        Field point = AlphaTabView.class.getDeclaredField("showPoint");
        point.setAccessible(true);
        return point.getBoolean(main.findViewById(R.id.mainTabHome));
    }
}
