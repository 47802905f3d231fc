package dp.weige.com.yeshijie.assemble;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.assembledetail.AssembleDetailActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.SelectModel;

import static org.junit.Assert.assertEquals;

/** The selects list, paged by 20 (the page is part of the url), refresh and the detail. */
public class AssembleFragmentTest extends AppTestBase {

    @Test
    public void selectsArePagedRefreshedAndOpened() {
        List<String> all = addCopies("selects", 20); // 23 selects: a page of 20, then 3
        // a trailing comma: one photo
        ((JsonObject) ((Map<?, ?>) field(store(), "items")).get(all.get(0))).addProperty("photos", "sl1_1.jpg,");
        MainActivity main = start(MainActivity.class);
        // Position 2 of the main pager's adapter is taken to be the selects tab; the cast fails if
        // it is another fragment.
        AssembleFragment find = (AssembleFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(2);
        RecyclerView list = find.getView().findViewById(R.id.recyclerView);
        AssembleAdapter adapter = (AssembleAdapter) list.getAdapter();
        waitFor(() -> ids(adapter).equals(all.subList(0, 20)));
        // The first row is bound to all.get(0), the item whose photos value was just given a
        // trailing comma.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.imageCount)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(AssembleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the tapped select as a serializable extra, so its id must equal the
        // first id of the list.
        assertEquals(all.get(0), ((SelectModel) detail.getSerializableExtra("selectModel")).getVv_id());

        // A failed next page offers a retry, which loads it.
        failNextPage(list);
        // The last adapter position is the footer showing the retry offer; tapping it asks for the
        // failed page again.
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        // The wait only needs the page to be appended; the exact order is checked after the end
        // footer shows.
        waitFor(() -> adapter.getData().size() >= 23);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> showsText(list, "没有更多了"));
        assertEquals(all, ids(adapter));

        list.scrollToPosition(0);
        // The refresh is called directly, as a pull would trigger it, once the list is back at its
        // top.
        find.onRefresh();
        waitFor(() -> ids(adapter).equals(all.subList(0, 20)));

        // A refresh asked for while the next page is pending is dropped: the page is appended.
        synchronized (store()) {
            scrollToFooter(list);
            find.onRefresh();
        }
        // All 23 ids in order show that the pending page was appended rather than replaced by a
        // first-page reload.
        waitFor(() -> ids(adapter).equals(all));
    }

    /**
     * Ids of the adapter's loaded selects in order; the footer is not part of getData.
     */
    private static List<String> ids(AssembleAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (SelectModel m : adapter.getData()) {
            ids.add(m.getVv_id());
        }
        return ids;
    }
}
