/*
 * Backs a tabbed pager with two parallel lists: fragments for page content and titles for tab
 * labels, kept at matching positions. getCount reads titles while getItem reads fragments, so the
 * two lists must stay the same length and order. removeTab drops an entry from both lists and
 * tells the pager to refresh.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<Fragment> fragments;
    public final ArrayList<String> titles;

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    public void removeTab(int itemPosition) {
        try {
            // An out-of-range index throws on the fragments list first, so neither list changes
            // and the error is only printed.
            this.fragments.remove(itemPosition);
            this.titles.remove(itemPosition);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // PagerAdapter.POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        // Returning this for every page makes notifyDataSetChanged rebuild all pages. After
        // removeTab, the later positions then show their shifted fragments instead of stale ones.
        return -2;
    }
}
