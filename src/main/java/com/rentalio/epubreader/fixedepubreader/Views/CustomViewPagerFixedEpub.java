/*
 * Pages the fixed-layout book like a normal ViewPager, except while the global player mode is pen
 * drawing. Both touch hooks read GlobalDataManager's current mode on every event. A mode change
 * therefore takes effect on the next touch, with no call needed on this view.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * The pager of the fixed-layout EPUB reader. It does not turn the page while the reader draws
 * with the pen, so strokes stay on the page.
 */
public class CustomViewPagerFixedEpub extends ViewPager {

    public CustomViewPagerFixedEpub(Context context) {
        super(context);
    }

    public CustomViewPagerFixedEpub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPenMode() {
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false in pen mode leaves the gesture to the page view inside the pager.
        return !isPenMode() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isPenMode() && super.onTouchEvent(event);
    }
}
