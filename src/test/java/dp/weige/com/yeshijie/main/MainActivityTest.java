/*
 * Saves one PushMessage before MainActivity starts. It then reads AlphaTabView's private showPoint
 * flag by reflection to confirm the home tab shows its dot, and checks that imgNewMsg is visible.
 * Finally it taps the four tab-bar children from last to first, checking that the pager follows
 * and that each position maps to the expected fragment class.
 */
package dp.weige.com.yeshijie.main;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.lang.reflect.Field;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.assemble.AssembleFragment;
import dp.weige.com.yeshijie.home.HomeFragment;
import dp.weige.com.yeshijie.me.MeFragment;
import dp.weige.com.yeshijie.model.PushMessage;
import dp.weige.com.yeshijie.video.VideoFragment;
import dp.weige.com.yeshijie.views.AlphaTabsIndicator.AlphaTabView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tab bar switches the four pages; a stored unread message shows the dots at start. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void tabBarSwitchesPagesAndStoredUnreadMessageShowsDots() throws Exception {
        PushMessage message = new PushMessage();
        message.setMessageId("m1");
        // Saved before start so the activity finds an unread message when it is created.
        message.save();
        MainActivity main = start(MainActivity.class);
        // showPoint is private, so reflection is the only way the test reads the dot state.
        Field point = AlphaTabView.class.getDeclaredField("showPoint");
        point.setAccessible(true);
        assertTrue(point.getBoolean(main.findViewById(R.id.mainTabHome)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgNewMsg).getVisibility());

        ViewPager pager = main.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        ViewGroup bar = main.findViewById(R.id.tabsIndicator);
        Class<?>[] pages = {HomeFragment.class, VideoFragment.class, AssembleFragment.class, MeFragment.class};
        assertEquals(pages.length, adapter.getCount());
        // Going from the last tab down means every click moves the pager; clicking tab 0 first
        // would pass without switching anything.
        for (int i = pages.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(adapter.getItem(i)));
        }
    }
}
