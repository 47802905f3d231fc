/*
 * Exercises the me tab inside MainActivity against the test server. The first test seeds
 * purchases, unlocks and collects through post(). It then checks the header counts, the first item
 * of each collection page, the tab-to-page mapping, the account page's diamond and key counts, and
 * the extras of the recharge intents. The second test appends ids straight into the user's server
 * record by reflection. It acts while holding the store() lock, so first and next pages are still
 * pending when events or refreshes arrive. It checks the lists end with every item once, and a
 * failed next page is retried. Helpers locate MeFragment's child pages by class.
 */
package dp.weige.com.yeshijie.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.me.collectalbum.CollectAlbumFragment;
import dp.weige.com.yeshijie.me.collectselect.CollectSelectFragment;
import dp.weige.com.yeshijie.me.collectvideo.CollectVideoFragment;
import dp.weige.com.yeshijie.me.personalinfo.PersonalInfoActivity;
import dp.weige.com.yeshijie.me.rechargediamonds.RechargeDiamondsActivity;
import dp.weige.com.yeshijie.me.rechargekey.RechargeKeyActivity;
import dp.weige.com.yeshijie.me.usercenter.UserCenterFragment;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.model.SelectModel;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.support.event.CollectInfoChangeEvent;
import dp.weige.com.yeshijie.support.setting.SettingActivity;
import dp.weige.com.yeshijie.utils.SPUtils;

import static org.junit.Assert.assertEquals;

/** The me tab's header, its four pages, the recharge links, settings and edit. */
public class MeFragmentTest extends AppTestBase {

    /**
     * The id the logged-in test user has; post() appends it to every form.
     */
    private static final String USER = "5a1b2c3d4e5f60718293a4b5";
    private MainActivity main;
    private MeFragment me;

    @Test
    public void headerAndPagesShowTheUsersCollectionsAndAccount() {
        login();
        // the user buys a select (3 diamonds) and unlocks (one key each) and collects an album and a video
        post("/api/v1/user/unlock", "video_id=5a20c0000000000000000002&type=1");
        post("/api/v1/user/unlock", "video_id=5a20a0000000000000000001&type=3");
        post("/api/v1/user/collect", "video_id=5a20a0000000000000000001&type=2&collect=1");
        post("/api/v1/user/unlock", "video_id=5a20b0000000000000000001&type=2");
        post("/api/v1/user/collect", "video_id=5a20b0000000000000000001&type=1&collect=1");

        main = start(MainActivity.class);
        // MeFragment is picked out of the activity's fragments. If none is found, me stays null
        // and the helpers fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        // Name and select count load asynchronously, so the test waits for both before reading the
        // rest of the header.
        waitFor(() -> "小夜".contentEquals(text(R.id.userName)) && "1".contentEquals(text(R.id.selectCount)));
        assertEquals("小夜", text(R.id.title));
        assertEquals("1", text(R.id.albumCount));
        assertEquals("1", text(R.id.videoCount));
        // The header load also stores the server's avatar name and alias in the prefs.
        assertEquals("avatar_xiaoye.png", SPUtils.getUserAvatar(context()));
        assertEquals("小夜", SPUtils.getUserNickName(context()));

        waitFor(() -> items(CollectVideoFragment.class) == 1 && items(CollectAlbumFragment.class) == 1);
        assertEquals("城市夜色", ((SelectModel) list(CollectSelectFragment.class).getItem(0)).getRemark());
        assertEquals("山间晨雾", ((AlbumModel) list(CollectAlbumFragment.class).getItem(0)).getRemark());
        assertEquals("雨后小巷", ((VideoModel) list(CollectVideoFragment.class).getItem(0)).getRemark());

        ViewPager pager = me.getView().findViewById(R.id.viewPager);
        // The last entry repeats tabSelect so the loop wraps. i = 1..3 expects pages 1..3, and i =
        // 4 expects 4 % 4 = 0. The loop starts at 1 because the pager starts on the select page.
        int[] tabs = {R.id.tabSelect, R.id.tabAlbum, R.id.tabVideo, R.id.txtUserCenter, R.id.tabSelect};
        for (int i = 1; i < tabs.length; i++) {
            tap(me.getView().findViewById(tabs[i]));
            assertEquals(i % 4, pager.getCurrentItem());
        }

        View account = page(UserCenterFragment.class).getView();
        // The diamond count is shown with two decimals; the key count is a plain integer.
        waitFor(() -> "17.00".equals(((TextView) account.findViewById(R.id.diamondsCount)).getText().toString()));
        assertEquals("1", ((TextView) account.findViewById(R.id.keyCount)).getText().toString());
        tap(account.findViewById(R.id.itemDiamonds));
        Intent diamonds = nextStarted(main);
        assertEquals(RechargeDiamondsActivity.class.getName(), diamonds.getComponent().getClassName());
        // The diamond link passes the count as a double extra, and the key link passes it as an
        // int extra named keys_count.
        assertEquals(17.0, diamonds.getDoubleExtra("diamondsCount", 0), 0);
        tap(account.findViewById(R.id.itemVip));
        Intent keys = nextStarted(main);
        assertEquals(RechargeKeyActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals(1, keys.getIntExtra("keys_count", 0));

        // leftButton opens settings and rightButton opens the personal info editor.
        tap(me.getView().findViewById(R.id.leftButton));
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(me.getView().findViewById(R.id.rightButton));
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectionsPageOnWhenRequestsOverlap() {
        login();
        // Reaches into the store's users map for this user and appends ids. sublist(6, 18) adds 12
        // albums, sublist(4, 16) adds 12 videos, and sublist(3, 25) adds 22 selects.
        Object user = ((Map<?, ?>) field(store(), "users")).get(USER);
        List<String> collected = (List<String>) field(user, "collected");
        collected.addAll(addCopies("albums", 12).subList(6, 18));
        collected.addAll(addCopies("videos", 12).subList(4, 16));
        ((List<String>) field(user, "bought")).addAll(addCopies("selects", 22).subList(3, 25));
        synchronized (store()) {
            main = start(MainActivity.class);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment) me = (MeFragment) f;
            }
            // Waiting until both spinners show guarantees the events below arrive while the first
            // pages are still outstanding.
            waitFor(() -> refreshing(CollectSelectFragment.class) && refreshing(CollectVideoFragment.class));
            // collect events while the first pages are pending
            EventBus.getDefault().post(new CollectInfoChangeEvent(CollectInfoChangeEvent.COLLECT_SELECT));
            EventBus.getDefault().post(new CollectInfoChangeEvent(CollectInfoChangeEvent.COLLECT_VIDEO));
        }
        // The first pages hold 20 of the 22 selects but only 10 of the 12 albums and videos;
        // duplicate loads from the events would raise these numbers.
        waitFor(() -> items(CollectSelectFragment.class) == 20 && items(CollectAlbumFragment.class) == 10
                && items(CollectVideoFragment.class) == 10);

        // refreshes while the next pages are pending are dropped; the counts are of all pages
        synchronized (store()) {
            // Each scroll to the footer asks for the next page, and the refresh follows while that
            // page is still held back by the lock.
            scrollToFooter(recycler(CollectAlbumFragment.class));
            ((CollectAlbumFragment) page(CollectAlbumFragment.class)).onRefresh();
            scrollToFooter(recycler(CollectVideoFragment.class));
            ((CollectVideoFragment) page(CollectVideoFragment.class)).onRefresh();
        }
        // Each list ends with all 12 items, not 10 or 22, and the header counts match.
        waitFor(() -> items(CollectAlbumFragment.class) == 12 && items(CollectVideoFragment.class) == 12);
        assertEquals("12", text(R.id.albumCount));
        assertEquals("12", text(R.id.videoCount));

        // a failed next page of selects offers a retry
        RecyclerView selects = recycler(CollectSelectFragment.class);
        // Primes the failure for the next page load of selects.
        failNextPage(selects);
        synchronized (store()) {
            // Taps the adapter's last position, then scrolls to the footer and refreshes, all
            // while the lock is held; the list must still end at all 22 selects.
            selects.findViewHolderForAdapterPosition(selects.getAdapter().getItemCount() - 1).itemView.performClick();
            scrollToFooter(selects);
            ((CollectSelectFragment) page(CollectSelectFragment.class)).onRefresh();
        }
        waitFor(() -> items(CollectSelectFragment.class) == 22);
    }

    private boolean refreshing(Class<?> type) {
        // Reads the page's SwipeRefreshLayout, which shows whether a load is in flight.
        return ((SwipeRefreshLayout) page(type).getView().findViewById(R.id.swipeLayout)).isRefreshing();
    }

    private CharSequence text(int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    /**
     * Searches MeFragment's child fragments, so a page must have been created by the pager before
     * it can be found.
     */
    private Fragment page(Class<?> type) {
        for (Fragment f : me.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not in the pager");
    }

    private RecyclerView recycler(Class<?> type) {
        return page(type).getView().findViewById(R.id.recyclerView);
    }

    private BaseQuickAdapter list(Class<?> type) {
        return (BaseQuickAdapter) recycler(type).getAdapter();
    }

    /**
     * Counts getData() only; getItemCount() can also include a footer row.
     */
    private int items(Class<?> type) {
        return list(type).getData().size();
    }

    /** Posts the form for the user, as another client would; the server must accept it. */
    private void post(String path, String form) {
        // Any reply code other than 200 fails the test at the call site.
        assertEquals(200, api(path, form + "&user_id=" + USER).get("code").getAsInt());
    }
}
