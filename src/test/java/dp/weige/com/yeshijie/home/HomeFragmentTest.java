package dp.weige.com.yeshijie.home;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.home.alubmdetail.AlbumDetailActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.AlbumModel;
import dp.weige.com.yeshijie.support.message.MessageActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home albums grid, its paging, filter, hint views and the screens it opens. */
public class HomeFragmentTest extends AppTestBase {

    private static final String ALBUM1 = "5a20a0000000000000000001", ALBUM2 = "5a20a0000000000000000002";

    @Test
    public void albumsArePagedFilteredAndOpened() throws Exception {
        addCopies("albums", 10); // 12 albums of type 101: a page of 10, then 2
        MainActivity main = start(MainActivity.class);
        HomeFragment home = home(main);
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        AlbumAdapter adapter = (AlbumAdapter) list.getAdapter();
        List<String> all = new ArrayList<>(Arrays.asList(ALBUM1, ALBUM2));
        for (int i = 0; i < 10; i++) {
            all.add("albums" + i);
        }
        waitFor(() -> ids(adapter).equals(all.subList(0, 10)));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ALBUM1, ((AlbumModel) detail.getSerializableExtra("albumModel")).getV_vid());
        home.getView().findViewById(R.id.messageButton).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A failure code of the server on load more: its message, then a retry footer.
        failNextPage(list);
        assertTrue(ShadowToast.showedToast("无此接口: /x/api/v1/video/ysj/photos"));
        assertEquals(10, adapter.getData().size());

        // The retry asks for the second page, appended; the server has no more after it.
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        waitFor(() -> adapter.getData().size() >= 12);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> showsText(list, "没有更多了"));
        assertEquals(all, ids(adapter));

        // Pull to refresh (at the top of the list) starts again from the first page.
        list.scrollToPosition(0);
        home.onRefresh();
        waitFor(() -> ids(adapter).equals(all.subList(0, 10)));
        assertFalse(((SwipeRefreshLayout) home.getView().findViewById(R.id.swipeLayout)).isRefreshing());
        // A refresh asked for while the next page is pending is dropped: the page is appended.
        synchronized (store()) {
            scrollToFooter(list);
            home.onRefresh();
        }
        waitFor(() -> ids(adapter).equals(all));

        home.getView().findViewById(R.id.rightButton).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // 人物, 102
        assertFalse(popup.isShowing());
        waitFor(() -> ids(adapter).equals(Arrays.asList("5a20a0000000000000000003")));
    }

    @Test
    public void serverStoppedShowsRetryHint() {
        server.stop();
        MainActivity main = start(MainActivity.class);
        HomeFragment home = home(main);
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        waitFor(() -> showsText(list, "网络不给力,下拉刷新重试"));

        server = StubServer.start(0);
        System.setProperty("yeshijie.server", "http://127.0.0.1:" + server.port());
        home.onRefresh();
        AlbumAdapter adapter = (AlbumAdapter) list.getAdapter();
        waitFor(() -> ids(adapter).equals(Arrays.asList(ALBUM1, ALBUM2)));
        // A short first page ends paging without a footer.
        assertEquals(2, adapter.getItemCount());
    }

    private static List<String> ids(AlbumAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (AlbumModel m : adapter.getData()) {
            ids.add(m.getV_vid());
        }
        return ids;
    }

    /** The home tab of the main screen. */
    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
    }
}
