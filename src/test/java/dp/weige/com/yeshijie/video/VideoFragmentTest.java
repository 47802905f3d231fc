/*
 * Tests the video tab, the fragment at position 1 of MainActivity's pager. Its list loads the
 * category's videos, a tap opens VideoDetailActivity with the chosen VideoModel, and picks in the
 * filter popup's grid reload by type. The second test holds store()'s monitor so that onRefresh
 * arrives while a page is still pending. It then checks that the refresh is dropped: the list
 * still shows the first 10 ids and then all 12 in order.
 */
package dp.weige.com.yeshijie.video;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.VideoModel;
import dp.weige.com.yeshijie.video.videodetail.VideoDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video grid of one category, its filter (types 1..5) and the detail it opens. */
public class VideoFragmentTest extends AppTestBase {

    @Test
    public void videosAreFilteredAndOpened() {
        MainActivity main = start(MainActivity.class);
        // Position 1 of the main pager's adapter is the video fragment.
        VideoFragment video = (VideoFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(1);
        RecyclerView list = video.getView().findViewById(R.id.recyclerView);
        VideoAdpater adapter = (VideoAdpater) list.getAdapter();
        // Loading is asynchronous, so waitFor polls until the adapter holds exactly these two ids
        // in this order.
        waitFor(() -> ids(adapter).equals(Arrays.asList("5a20b0000000000000000001", "5a20b0000000000000000002")));

        // Position 1 is the second video, so the intent's serialized videoModel must carry that
        // video's id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5a20b0000000000000000002", ((VideoModel) detail.getSerializableExtra("videoModel")).getVv_id());

        // The popup position is one below the type it filters by: position 1 gives type 2 and
        // position 2 gives type 3.
        filter(main, video, 1); // 自然, type 2
        waitFor(() -> ids(adapter).equals(Arrays.asList("5a20b0000000000000000003")));
        filter(main, video, 2); // 制服, type 3: none
        // An empty result shows the empty-state text and leaves the adapter with no data.
        waitFor(() -> showsText(list, "暂无数据哟~~"));
        assertEquals(0, adapter.getData().size());
    }

    @Test
    public void refreshesAskedForWhileALoadIsPendingAreDropped() {
        // After the two ids of other types are removed, all holds the 12 type-1 videos in the
        // order the pages are expected to show them.
        List<String> all = addCopies("videos", 10);
        all.removeAll(Arrays.asList("5a20b0000000000000000003", "5a20b0000000000000000004")); // 12 of type 1
        MainActivity main;
        VideoFragment video;
        // While this thread holds store()'s monitor the first page stays pending, so onRefresh
        // lands mid-load. Leaving the block lets the load finish.
        synchronized (store()) {
            main = start(MainActivity.class);
            video = (VideoFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(1);
            waitFor(() -> ((SwipeRefreshLayout) video.getView().findViewById(R.id.swipeLayout)).isRefreshing());
            video.onRefresh(); // while the first page is pending
        }
        RecyclerView list = video.getView().findViewById(R.id.recyclerView);
        VideoAdpater adapter = (VideoAdpater) list.getAdapter();
        // The first page holds 10 items, the first 10 of all.
        waitFor(() -> ids(adapter).equals(all.subList(0, 10)));
        synchronized (store()) {
            // Scrolling to the footer starts the next page. The refresh made during that load must
            // not reset the list, so all 12 ids end up listed once, in order.
            scrollToFooter(list);
            video.onRefresh(); // while the next page is pending
        }
        waitFor(() -> ids(adapter).equals(all));
    }

    /**
     * Opens the filter popup from the fragment's right button and clicks the grid item at
     * position. The item's view is built through the grid's adapter because performItemClick takes
     * one.
     */
    private static void filter(MainActivity main, VideoFragment video, int position) {
        video.getView().findViewById(R.id.rightButton).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Collects the adapter's video ids in display order, for comparison with an expected list.
     */
    private static List<String> ids(VideoAdpater adapter) {
        List<String> ids = new ArrayList<>();
        for (VideoModel m : adapter.getData()) {
            ids.add(m.getVv_id());
        }
        return ids;
    }
}
