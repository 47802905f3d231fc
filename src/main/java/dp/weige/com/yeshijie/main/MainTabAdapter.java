/*
 * Serves a ViewPager from a fragment list; the page count and order follow the list.
 */
package dp.weige.com.yeshijie.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment per tab in list order.
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept by reference; getCount and getItem read it on each call.
     */
    private List<Fragment> fragments;

    public MainTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // ViewPager asks only for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
