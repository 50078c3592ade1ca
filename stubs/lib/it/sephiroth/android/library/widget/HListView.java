/*
 * Stand-in for it.sephiroth.android.library.widget.HListView of the HListView library
 * (sephiroth74 HorizontalVariableListView), which Maven Central does not serve.
 * Written from the app's callers: a ListView laid out sideways. It asks the adapter only for the
 * items in view, lays them out left to right at the list's height, reuses the views that scroll
 * out, and keeps the row inside its ends while it scrolls.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Builds the row in onLayout from the first position's left edge, filling rightward and then
 * leftward. A scroll shifts the children, adds items into the opened gap, pins the row at its ends
 * through correctEnds, and moves views that left the padded area into per-type scrap lists, which
 * getView receives back as convertView. Items sit edge to edge, unlike the library's HListView,
 * which can draw a divider between them and hold header and footer views.
 */
public class HListView extends AbsHListView {

    /** Views that scrolled out, by item view type, handed back to the adapter as convertView. */
    private final SparseArray<ArrayList<View>> mScrap = new SparseArray<>();

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void resetList() {
        recycleAll();
        mScrap.clear();
        mFirstPosition = 0;
        mSyncLeft = 0;
    }

    /** Makes position the first item, at the left edge. */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null) {
            return;
        }
        recycleAll();
        mFirstPosition = Math.max(0, Math.min(position, mItemCount - 1));
        mSyncLeft = 0;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = 0;
        int childHeight = 0;
        if ((widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)
                && mAdapter != null && mItemCount > 0) {
            // like ListView: the first item gives the size the list wraps to
            int type = mAdapter.getItemViewType(0);
            View child = mAdapter.getView(0, takeScrap(type), this);
            measureItem(child, heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()),
                    heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST), widthSize);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            putScrap(type, child);
        }
        int width = widthMode == MeasureSpec.UNSPECIFIED ? childWidth + getPaddingLeft() + getPaddingRight() : widthSize;
        int height = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            height = childHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int heightSpec, int listWidth) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }
        int widthSpec;
        if (lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && listWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(listWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, getChildMeasureSpec(heightSpec, 0, lp.height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || mItemCount == 0) {
            recycleAll();
            mFirstPosition = 0;
            mDataChanged = false;
            invokeOnItemScrollListener();
            return;
        }
        if (mDataChanged || getChildCount() == 0) {
            int left = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft() + mSyncLeft;
            recycleAll();
            if (mFirstPosition >= mItemCount) {
                mFirstPosition = mItemCount - 1;
            }
            int first = mFirstPosition;
            fillRight(first, left);
            if (getChildCount() > 0) {
                fillLeft(first - 1, getChildAt(0).getLeft());
            }
            mDataChanged = false;
            mSyncLeft = 0;
        } else {
            // same items: measure and place them again from the first one's left edge
            int x = getChildAt(0).getLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureItem(child, itemHeightSpec(), getWidth());
                int top = getPaddingTop();
                child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x = child.getRight();
            }
            fillRight(mFirstPosition + getChildCount(), x);
        }
        correctEnds();
        removeOffscreen();
        invokeOnItemScrollListener();
    }

    private int itemHeightSpec() {
        return MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.EXACTLY);
    }

    /** Adds the item at position with its left (toRight) or right edge at x. */
    private View makeAndAddView(int position, int x, boolean toRight) {
        int type = mAdapter.getItemViewType(position);
        View scrap = takeScrap(type);
        View child = mAdapter.getView(position, scrap, this);
        if (scrap != null && child != scrap) {
            putScrap(type, scrap);
        }
        measureItem(child, itemHeightSpec(), getWidth());
        addViewInLayout(child, toRight ? -1 : 0, child.getLayoutParams(), true);
        int w = child.getMeasuredWidth();
        int top = getPaddingTop();
        int left = toRight ? x : x - w;
        child.layout(left, top, left + w, top + child.getMeasuredHeight());
        return child;
    }

    private void fillRight(int position, int x) {
        int end = getWidth() - getPaddingRight();
        while (x < end && position < mItemCount) {
            View child = makeAndAddView(position, x, true);
            if (getChildCount() == 1) {
                mFirstPosition = position;
            }
            x = child.getRight();
            position++;
        }
    }

    private void fillLeft(int position, int x) {
        int start = getPaddingLeft();
        while (x > start && position >= 0) {
            View child = makeAndAddView(position, x, false);
            x = child.getLeft();
            mFirstPosition = position;
            position--;
        }
    }

    /** Pushes the row back where it ran past the first or the last item; returns the shift. */
    private int correctEnds() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        View first = getChildAt(0);
        View last = getChildAt(count - 1);
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int correction = 0;
        if (mFirstPosition == 0 && first.getLeft() > start) {
            correction = start - first.getLeft();
        } else if (mFirstPosition + count - 1 == mItemCount - 1 && last.getRight() < end) {
            correction = end - last.getRight();
            if (mFirstPosition == 0) {
                correction = Math.min(correction, start - first.getLeft());
            }
        }
        if (correction != 0) {
            offsetChildren(correction);
            fillLeft(mFirstPosition - 1, getChildAt(0).getLeft());
            fillRight(mFirstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight());
        }
        return correction;
    }

    @Override
    protected boolean trackMotionScroll(int deltaX) {
        if (getChildCount() == 0) {
            return true;
        }
        offsetChildren(deltaX);
        if (deltaX < 0) {
            fillRight(mFirstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight());
        } else {
            fillLeft(mFirstPosition - 1, getChildAt(0).getLeft());
        }
        boolean stopped = correctEnds() != 0;
        removeOffscreen();
        invokeOnItemScrollListener();
        awakenScrollBars();
        invalidate();
        return stopped;
    }

    private void offsetChildren(int deltaX) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(deltaX);
        }
    }

    private void removeOffscreen() {
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
            recycleChild(0, mFirstPosition);
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
            int index = getChildCount() - 1;
            recycleChild(index, mFirstPosition + index);
        }
    }

    private void recycleChild(int index, int position) {
        View child = getChildAt(index);
        removeViewsInLayout(index, 1);
        if (mAdapter != null && position < mAdapter.getCount()) {
            putScrap(mAdapter.getItemViewType(position), child);
        }
    }

    private void recycleAll() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycleChild(i, mFirstPosition + i);
        }
    }

    private View takeScrap(int type) {
        ArrayList<View> list = mScrap.get(type);
        return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
    }

    private void putScrap(int type, View view) {
        if (type < 0 || view == null || view.getParent() != null) {
            return;
        }
        ArrayList<View> list = mScrap.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mScrap.put(type, list);
        }
        list.add(view);
    }
}
