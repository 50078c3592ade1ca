/*
 * Supplies one PageFragment per chapter name to a ViewPager and caches each fragment in a list
 * with one slot per chapter. getItem builds a page only when its slot is empty. instantiateItem
 * records whatever fragment the base class returns. destroyItem releases the page, strips its
 * views and empties its slot, so the next getItem builds a fresh one.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflowablePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private List<String> chaperNames;
    private String contentId;
    private long currentTime;
    private ReflowablePlayerFragment reader;
    public ReflowablePagerAdapter(FragmentManager fm, List<String> arrayOfPages, String folderName, long currentTime, ReflowablePlayerFragment reader) {
        super(fm);
        this.chaperNames = arrayOfPages;
        this.contentId = folderName;
        this.currentTime = currentTime;
        // The list starts as chapterNames.size() nulls, so set works for every valid position
        // without growing the list; a position past the initial chapter count throws
        // IndexOutOfBoundsException.
        fragments = new ArrayList<>(Arrays.asList(new Fragment[chaperNames.size()]));
        this.reader = reader;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on getItem creating only PageFragment instances.
        PageFragment pf = (PageFragment) object;
        pf.release(pf);
        if (null != object && pf.getPageView() != null) {
            ((RelativeLayout) pf.getPageView()).removeAllViews();
            container.removeView(pf.getPageView());

        }
        super.destroyItem(container, position, object);
        // Emptying the slot makes the next getItem for this position create a new PageFragment.
        fragments.set(position, null);

    }

    @Override
    public int getCount() {
        return chaperNames.size();
    }

    @Override
    public Fragment getItem(int position) {
        // For an empty chapter list or an out-of-range position, this returns null instead of
        // throwing.
        if (chaperNames.size() == 0 || position < 0 || position >= chaperNames.size()) {
            return null;
        }

        Fragment fragment = fragments.get(position);

        if (fragment == null) {
            fragment = PageFragment.newInstance(position, contentId, chaperNames.get(position), currentTime, reader);
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every fragment still tracked in the list reports POSITION_NONE, so notifyDataSetChanged
        // removes and rebuilds all live pages; untracked objects keep their place.
        if (getFragments().contains(object))
            return POSITION_NONE;
        else
            return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state without calling getItem,
        // so it is stored here to keep the list in step with the pager.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);

        return fragment;
    }
}
