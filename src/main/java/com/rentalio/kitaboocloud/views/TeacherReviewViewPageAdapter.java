/*
 * FragmentPagerAdapter backed by two parallel lists. addFragment appends a page and its title at
 * the same index, getCount is the number of pages, and getItem and getPageTitle look up by index.
 * Pages added after the adapter is attached to a pager appear only once notifyDataSetChanged is
 * called.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the teacher review report screen, in the order they are added, each with its tab title.
 */
public class TeacherReviewViewPageAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private final ArrayList<String> titles = new ArrayList<String>();
	private final Context context;

	public TeacherReviewViewPageAdapter(FragmentManager fragmentManager, int behavior, Context context) {
		super(fragmentManager, behavior);
		this.context = context;
	}

	/**
	 * Both lists grow together, so any index below getCount is valid in each.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
