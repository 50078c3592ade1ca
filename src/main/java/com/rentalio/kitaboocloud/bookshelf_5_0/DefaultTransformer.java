/*
 * Resets every page to no extra shift, full opacity and unit scale at every scroll position, so
 * the ViewPager's own sliding is the only motion.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The category pager's page transformer: pages slide side by side with no other effect, so each
 * page is shown whole and opaque.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setTranslationX(0);
		page.setAlpha(1f);
		page.setScaleX(1f);
		page.setScaleY(1f);
	}
}
