/*
 * A ViewPager whose touch handling depends on one flag. While the flag is off, neither touch entry
 * point lets the pager act on an event, so dragging never changes the page, while setCurrentItem,
 * which is not overridden, still moves it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The bookshelf's category pager (and the report pager): a ViewPager whose swiping can be
 * switched off, so that pages change only from the tabs.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
	 */
	private boolean mPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	public boolean isPagingEnabled() {
		return mPagingEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The && short-circuits: with paging off the superclass never sees the event and false is
		// returned; with it on, the ViewPager's own result passes through.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here never claims a touch for the pager, so the child pages still get
		// their taps while paging is off.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
