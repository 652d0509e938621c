/*
 * Backs a ViewPager with fragments and titles held in two parallel lists, which addFragment
 * appends together so that position i in one matches position i in the other. tabType is set by
 * the constructor to 0 by default, to 1 by the owner overload, or to any value passed in. Every
 * branch behaves alike, except that the default branch of addFragment logs exceptions instead of
 * throwing them.
 */
package app.gallery.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Raw lists, so each read casts its element; fragments and titles must stay the same length.
     */
    public final ArrayList fragments = new ArrayList<>();
    public final ArrayList titles = new ArrayList();
    public int tabType;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Mode 0 is the default.
        this(fragmentManager, 0);
    }

    @Override
    public final int getCount() {
        ArrayList fragments = this.fragments;
        switch (this.tabType) {
            case 0:
                // The count comes from fragments alone, so a title list that is shorter makes
                // getPageTitle throw for the last positions.
                return fragments.size();
            case 1:
                return fragments.size();
            default:
                return fragments.size();
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        ArrayList title = this.titles;
        switch (this.tabType) {
            case 0:
                // position must be below the title count or get throws IndexOutOfBoundsException.
                return (CharSequence) title.get(position);
            case 1:
                return (CharSequence) title.get(position);
            default:
                return (CharSequence) title.get(position);
        }
    }

    @Override
    public final Fragment getItem(int position) {
        ArrayList fragments = this.fragments;
        switch (this.tabType) {
            case 0:
                // FragmentPagerAdapter asks for an item only when it has no fragment for that
                // position, and gets back the instance stored here.
                return (Fragment) fragments.get(position);
            case 1:
                return (Fragment) fragments.get(position);
            default:
                return (Fragment) fragments.get(position);
        }
    }

    /**
     * Nothing here calls notifyDataSetChanged, so additions made after the pager reads the adapter
     * are left for the caller to announce.
     */
    public final void addFragment(Fragment fragment, String title) {
        ArrayList titles = this.titles;
        ArrayList fragments = this.fragments;
        switch (this.tabType) {
            case 0:
                fragments.add(fragment);
                titles.add(title);
                break;

            case 1:
                fragments.add(fragment);
                titles.add(title);
                break;

            default:
                try {
                    fragments.add(fragment);
                    titles.add(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public TabPagerAdapter(FragmentManager fragmentManager, int mode) {
        super(fragmentManager);
        this.tabType = mode;
    }

    /**
     * owner is not stored; passing it only selects mode 1.
     */
    public TabPagerAdapter(FragmentManager fragmentManager, Object owner) {
        this(fragmentManager, 1);
    }
}
