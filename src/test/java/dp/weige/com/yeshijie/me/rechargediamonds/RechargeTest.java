/*
 * Starts the diamond and key recharge screens with a count in their intent extras and waits for
 * three combo rows. choose() taps a row and returns the latest popup after asserting it is
 * showing. On the diamond screen, each payment method shows a toast with its name and closes the
 * popup. On the key screen, cancel closes the popup without a toast, and the WeChat row still
 * shows its toast.
 */
package dp.weige.com.yeshijie.me.rechargediamonds;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.me.rechargekey.RechargeKeyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diamond (type 1) and key (type 2) combos, the payment popup and its methods' toasts. */
public class RechargeTest extends AppTestBase {

    @Test
    public void diamondCombosOpenThePaymentPopupWhoseMethodsOnlyToast() {
        Activity screen = start(RechargeDiamondsActivity.class,
                new Intent(context(), RechargeDiamondsActivity.class).putExtra("diamondsCount", 20.0));
        assertTrue(showsText(screen, "钻石"));
        assertEquals("20.00", ((TextView) screen.findViewById(R.id.txtDiamondsCount)).getText().toString());
        // getChildCount counts laid-out views, so all three rows must be on screen.
        waitFor(() -> rows(screen).getChildCount() == 3);
        assertTrue(showsText(rows(screen), "6.00") && showsText(rows(screen), "98.00"));

        PopupWindow popup = choose(screen, 1);
        View content = popup.getContentView();
        // Row 1 offers 30 with a +3 diamond bonus, and its key bonus row is GONE.
        assertEquals("30", ((TextView) content.findViewById(R.id.txtAmount)).getText().toString());
        assertTrue(showsText(content.findViewById(R.id.giveDiamondsLayout), "+3"));
        assertEquals(View.GONE, content.findViewById(R.id.giveKeysLayout).getVisibility());
        content.findViewById(R.id.lineal_alipay).performClick();
        assertEquals("支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        popup = choose(screen, 2);
        // Row 2 has a key bonus of +2.
        assertTrue(showsText(popup.getContentView().findViewById(R.id.giveKeysLayout), "+2"));
        popup.getContentView().findViewById(R.id.lineal_wx).performClick();
        assertEquals("微信", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void keyCombosOpenThePaymentPopupWhichCancels() {
        Activity screen = start(RechargeKeyActivity.class,
                new Intent(context(), RechargeKeyActivity.class).putExtra("keys_count", 3));
        assertTrue(showsText(screen, "我的钥匙"));
        assertEquals("3", ((TextView) screen.findViewById(R.id.txtDiamondsCount)).getText().toString());
        waitFor(() -> rows(screen).getChildCount() == 3);
        assertTrue(showsText(rows(screen), "12.00") && showsText(rows(screen), "30.00"));

        PopupWindow popup = choose(screen, 2);
        View content = popup.getContentView();
        // Row 2 offers 15 keys plus 3.
        assertEquals("15", ((TextView) content.findViewById(R.id.standardCount)).getText().toString());
        assertTrue(showsText(content.findViewById(R.id.giveKeysLayout), "+3"));
        content.findViewById(R.id.txt_cancle).performClick();
        assertFalse(popup.isShowing());
        // Cancel shows no toast; nothing else in this test has shown one yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        popup = choose(screen, 0);
        popup.getContentView().findViewById(R.id.lineal_wx).performClick();
        assertEquals("微信", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /**
     * row indexes the RecyclerView's visible children, not adapter positions.
     */
    private static PopupWindow choose(Activity screen, int row) {
        tap(rows(screen).getChildAt(row));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
