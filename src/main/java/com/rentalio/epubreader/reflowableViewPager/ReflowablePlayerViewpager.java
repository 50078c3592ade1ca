/*
 * Extends ViewPager with a switchable paging axis. setDirection installs or removes a page
 * transformer. In vertical mode the touch overrides hand the superclass coordinates with x and y
 * exchanged, scaled to the view's size, so its horizontal drag logic acts on vertical movement.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The chapter pager of the reflowable reader. Chapters follow one another left to right
 * (HORIZONTAL) or top to bottom (VERTICAL, the page-scroll mode): in vertical mode each page is
 * moved by the page transformer and the touch coordinates are swapped, so an upward swipe turns to
 * the next chapter.
 */
public class ReflowablePlayerViewpager extends ViewPager {

    public enum ReflowDirection {
        HORIZONTAL, VERTICAL
    }

    /**
     * Starts horizontal, so no transformer and no touch swapping apply until
     * setDirection(VERTICAL) is called.
     */
    private ReflowDirection direction = ReflowDirection.HORIZONTAL;

    public ReflowablePlayerViewpager(Context context) {
        super(context);
    }

    public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflowDirection getDirection() {
        return direction;
    }

    public void setDirection(ReflowDirection direction) {
        this.direction = direction;
        if (direction == ReflowDirection.VERTICAL) {
            // The transformer cancels the horizontal slide and moves pages vertically; true
            // reverses the drawing order of the pages.
            setPageTransformer(true, new VerticalPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            // Passing null removes any transformer left from vertical mode.
            setPageTransformer(false, null);
        }
    }

    /**
     * Jumps to a search result's chapter at once, without the page animation.
     */
    public void setCurrentItemForSearch(int item) {
        setCurrentItem(item, false);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero, and dividing by it would give NaN or infinity, so the
        // event is passed through untouched.
        if (width == 0 || height == 0) {
            return ev;
        }
        // Each axis is scaled to the other's range: in a 1000 by 2000 view, a touch at (100, 1500)
        // becomes (750, 200).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != ReflowDirection.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the mapping a second time restores the original coordinates, since it is its
        // own inverse; the same event object then goes on to the child views.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction != ReflowDirection.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // Offsets the horizontal position ViewPager gives the page, and the vertical
                // translation places it above or below instead; at position 0.5 in a view 1000
                // high it sits 500 pixels down.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
