package dp.weige.com.yeshijie.assemble.assembledetail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.model.SelectMultipleModel;
import dp.weige.com.yeshijie.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select detail with videos then photos, praise, comments and buying with diamonds. */
public class AssembleDetailTest extends AppTestBase {

    @Test
    public void selectShowsVideosThenPhotosAndIsBought() {
        login();
        AssembleDetailActivity detail = open(0);
        View buy = detail.findViewById(R.id.diamondsLayout);
        waitFor(() -> buy.getVisibility() == View.VISIBLE);
        assertTrue(showsText(detail, "四季精选"));
        assertTrue(showsText(detail, "5.5"));
        assertEquals(View.GONE, detail.findViewById(R.id.imgCollect).getVisibility());
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Row types as the adapter reports them: two rows of type 1, the videos, then three of
        // type 2, the photos.
        assertEquals(Arrays.asList(1, 1, 2, 2, 2), types(rows));
        assertEquals(View.VISIBLE, overlay(rows));

        tap(detail.findViewById(R.id.commentLayout));
        // The comments open in a PopupWindow, found through the application's shadow rather than
        // the activity.
        View popup = shadowOf((Application) context()).getLatestPopupWindow().getContentView();
        assertTrue(showsText(popup, "值得收藏"));
        assertTrue(showsText(popup, "评论 1"));

        tap(buy);
        // Taps the positive button of the purchase dialog that the buy tap opened.
        confirm();
        waitForToast("付费成功!");
        assertEquals(View.INVISIBLE, buy.getVisibility());
        waitFor(() -> overlay(rows) == View.GONE);
        // With a price of 5.5, a balance of 14.5 left means 20.0 before, the same start balance
        // the refusal test reads.
        assertEquals("14.5", balance());

        // praising reloads the detail; the bought select stays open
        TextView praiseCount = detail.findViewById(R.id.praiseCount);
        // Keeps the current adapter so that the wait below can tell when the reload has installed
        // a new one.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        tap(detail.findViewById(R.id.imgPraise));
        waitFor(() -> "15".contentEquals(praiseCount.getText()) && rows.getAdapter() != before);
        // One more idle lets the new rows bind before the overlay is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay(rows));
        // and still offers the way back up
        rows.smoothScrollBy(0, 400);
        // Moving the clock on two seconds lets the smooth scroll finish before goTop is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.findViewById(R.id.goTop).isEnabled());
    }

    @Test
    public void praiseWorksWhenTheDetailFailed() {
        login();
        String base = System.getProperty("yeshijie.server");
        System.setProperty("yeshijie.server", base + "/x");
        AssembleDetailActivity detail = open(0);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无此接口"));
        System.setProperty("yeshijie.server", base);
        tap(detail.findViewById(R.id.imgPraise));
        TextView praiseCount = detail.findViewById(R.id.praiseCount);
        waitFor(() -> "15".contentEquals(praiseCount.getText()));
    }

    @Test
    public void tooLittleBalanceRefusesPurchase() {
        login();
        // Index 2 of the best list is a select priced at 30.0, above the user's 20.0 balance.
        AssembleDetailActivity detail = open(2);
        View buy = detail.findViewById(R.id.diamondsLayout);
        waitFor(() -> buy.getVisibility() == View.VISIBLE);
        assertTrue(showsText(detail, "30.0"));
        tap(buy);
        confirm();
        waitForToast("余额不足,建议充值后购买!");
        assertEquals(View.VISIBLE, buy.getVisibility());
        // The refused purchase leaves the balance untouched.
        assertEquals("20.0", balance());
    }

    /**
     * Fetches the best list as another client would and takes the select at the index. It lets the
     * detail's own startActivity build the intent from a plain host activity, then starts the
     * detail with that intent.
     */
    private AssembleDetailActivity open(int index) {
        JsonElement select = api("/api/v1/video/ysj/stat/best?user_id=" + SPUtils.getUserId(context()), null)
                .get("data").getAsJsonArray().get(index);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AssembleDetailActivity.startActivity(home, new Gson().fromJson(select, SelectModel.class));
        return start(AssembleDetailActivity.class, nextStarted(home));
    }

    private static List<Integer> types(RecyclerView rows) {
        List<Integer> types = new ArrayList<>();
        for (SelectMultipleModel row : ((AssembleDetailAdapter) rows.getAdapter()).getData()) {
            types.add(row.getItemType());
        }
        return types;
    }

    /** The lock overlay of the first video row. */
    private static int overlay(RecyclerView rows) {
        // getChildAt(0) is the first attached row view, which is the first video row only while
        // the list is at its top.
        return rows.getChildAt(0).findViewById(R.id.placeView).getVisibility();
    }

    private String balance() {
        return api("/api/v1/user/ysj/center?type=4&user_id=" + SPUtils.getUserId(context()), null)
                .get("data").getAsJsonObject().get("balance").getAsString();
    }
}
