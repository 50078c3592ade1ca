/*
 * Custom View that draws one dot per page of the attached ViewPager's adapter and fills the
 * selected page's dot. It registers itself as the pager's page change listener, so selections made
 * by swiping or through setCurrentItem update mCurrentPage and trigger a redraw. With no pager or
 * no adapter it draws nothing.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager (slide shows, book preview pages): one dot a page, the current
 * page's dot filled. It follows the pager it is given.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3 density-independent pixels, converted to pixels.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(Color.LTGRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    public void setViewPager(ViewPager view) {
        // Returning early for the same pager keeps the listener from being added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager is detached so it no longer moves this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            // The pager then also calls onPageSelected; mCurrentPage is set here as well so the
            // dot moves even without a pager.
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    private int pageCount() {
        // The page count is read afresh on each draw and measure rather than cached.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Dot centres are three radii apart, a diameter plus a one-radius gap, and the row is
        // centred. With width 100, radius 3 and five pages, the step is 9 and the first centre is
        // (100 - 36) / 2 = 32, then 41, 50, 59 and 68.
        float step = mRadius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Unless the parent sets an exact size, the width is one step per page plus the
            // horizontal padding.
            width = (int) (pageCount() * mRadius * 3 + getPaddingLeft() + getPaddingRight());
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Unless the parent sets an exact size, the height is one dot diameter plus the
            // vertical padding plus one pixel, covering what the int cast drops.
            height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
