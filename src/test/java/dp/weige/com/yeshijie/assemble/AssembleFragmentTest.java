package dp.weige.com.yeshijie.assemble;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.assembledetail.AssembleDetailActivity;
import dp.weige.com.yeshijie.main.MainActivity;
import dp.weige.com.yeshijie.model.SelectModel;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Job 7: the selects list, paged by 20 (the page is part of the url), refresh and the detail. */
public class AssembleFragmentTest extends AppTestBase {

    @Test
    public void selectsArePagedRefreshedAndOpened() throws Exception {
        List<String> all = addSelectCopies(20); // 23 selects: a page of 20, then 3
        MainActivity main = start(MainActivity.class);
        AssembleFragment find = (AssembleFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(2);
        RecyclerView list = find.getView().findViewById(R.id.recyclerView);
        AssembleAdapter adapter = (AssembleAdapter) list.getAdapter();
        waitFor(() -> ids(adapter).equals(all.subList(0, 20)));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(main);
        assertEquals(AssembleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(all.get(0), ((SelectModel) detail.getSerializableExtra("selectModel")).getVv_id());

        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() >= 23);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> showsText(list, "没有更多了"));
        assertEquals(all, ids(adapter));

        list.scrollToPosition(0);
        find.onRefresh();
        waitFor(() -> ids(adapter).equals(all.subList(0, 20)));
    }

    private static List<String> ids(AssembleAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (SelectModel m : adapter.getData()) {
            ids.add(m.getVv_id());
        }
        return ids;
    }

    /** Adds copies of the stand-in's first select; returns the ids of all selects in order. */
    @SuppressWarnings("unchecked")
    private List<String> addSelectCopies(int n) throws Exception {
        Field storeField = StubServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field selectsField = store.getClass().getDeclaredField("selects");
        selectsField.setAccessible(true);
        List<JsonObject> selects = (List<JsonObject>) selectsField.get(store);
        for (int i = 0; i < n; i++) {
            JsonObject copy = selects.get(0).deepCopy();
            copy.addProperty("vv_id", "copy" + i);
            selects.add(copy);
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject s : selects) {
            ids.add(s.get("vv_id").getAsString());
        }
        return ids;
    }
}
