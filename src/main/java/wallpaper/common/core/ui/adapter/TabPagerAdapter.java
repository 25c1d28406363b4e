/*
 * Feeds the main tabs from a prebuilt fragment list: getItem returns the fragment at that position
 * and getCount the list size, so the list order is the tab order. The behavior passed to the
 * superclass decides which pages get resumed.
 */
package wallpaper.common.core.ui.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main tabs' pages, one fragment each; the behavior says which pages are resumed.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held as given, so getCount follows any change to the caller's list.
     */
    public final List<Fragment> fragments;

    public TabPagerAdapter(Activity activity, List<Fragment> fragments, FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
