/*
 * Stand-in for it.sephiroth.android.library.widget.AbsHListView of the HListView library
 * (sephiroth74 HorizontalVariableListView), which Maven Central does not serve.
 * Written from the app's callers: the base of a horizontal list fed by a ListAdapter. It drags and
 * flings its children sideways, reports scrolling to an OnScrollListener, clicks items, scrolls
 * smoothly to a position, and saves and restores its scroll position.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Receives the scroll state and the visible range of the list. */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected ListAdapter mAdapter;
    protected int mItemCount;
    /** Left edge of the first child, kept while no child is laid out (restore, setSelection). */
    protected int mSyncLeft;
    /** Set when the children must be bound again from the adapter at the next layout. */
    protected boolean mDataChanged;

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemCount = mAdapter != null ? mAdapter.getCount() : 0;
            mDataChanged = true;
            updateEmptyStatus();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // This is handled just like onChanged, so the count is read again from the adapter,
            // while HListView's observer sets the count to 0 and clears the selection.
            onChanged();
        }
    };

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private int mLastFlingX;
    private Runnable mSmoothScroll;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        setClipChildren(true);
        // The bar is switched on, but no horizontal scroll range, offset or extent is worked out
        // from the items, unlike HListView, so the bar does not follow the list.
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mItemCount = adapter != null ? adapter.getCount() : 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        resetList();
        mDataChanged = true;
        updateEmptyStatus();
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    /** Drops every child and goes back to the first item. */
    protected abstract void resetList();

    /**
     * Moves the children by deltaX pixels (positive moves them right), adding and removing
     * children at the edges. Returns true when an end of the list stopped the move.
     */
    protected abstract boolean trackMotionScroll(int deltaX);

    protected void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
        }
    }

    private void reportScrollStateChange(int newState) {
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = !mScroller.isFinished();
                if (mDragging) {
                    mScroller.abortAnimation();
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                trackVelocity(ev);
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (startDragIfNeeded(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                break;
        }
        return false;
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            cancelPendingInputEvents();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(false);
            }
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    mDragging = true;
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    int delta = (int) (ev.getX() - mLastX);
                    if (delta != 0) {
                        trackMotionScroll(delta);
                        mLastX = ev.getX();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity && getChildCount() > 0) {
                        fling(velocity);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // The click fires at once on the up event, with no pressed state, tap delay or
                    // long press, unlike HListView, which posts the click and supports long
                    // clicks.
                    clickChildAt((int) ev.getX(), (int) ev.getY());
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                // Items are clicked here even while mDataChanged is set, while HListView skips the
                // click in that case.
                if (mAdapter != null && position < mItemCount && mAdapter.isEnabled(position)) {
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                return;
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocityX) {
        mLastFlingX = 0;
        mScroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int delta = x - mLastFlingX;
            mLastFlingX = x;
            boolean atEnd = delta != 0 && trackMotionScroll(delta);
            // A fling stops dead at an end of the list, while HListView overscrolls there and
            // shows an edge glow.
            if (atEnd || mScroller.isFinished()) {
                mScroller.abortAnimation();
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Scrolls step by step until the item at position is fully in view. */
    public void smoothScrollToPosition(final int position) {
        if (mSmoothScroll != null) {
            removeCallbacks(mSmoothScroll);
        }
        // Unlike HListView's position scroller, which animates over a set duration, this moves by
        // one sixth of the width per frame and stops after about 200 frames; for example, a 600 px
        // wide list moves 100 px per frame.
        mSmoothScroll = new Runnable() {
            int steps = 0;

            @Override
            public void run() {
                int count = getChildCount();
                if (mAdapter == null || count == 0 || steps++ > 200) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    return;
                }
                int target = Math.max(0, Math.min(position, mItemCount - 1));
                int step = Math.max(getWidth() / 6, 1);
                int delta;
                if (target < mFirstPosition) {
                    delta = step;
                } else if (target > mFirstPosition + count - 1) {
                    delta = -step;
                } else {
                    View child = getChildAt(target - mFirstPosition);
                    if (child.getLeft() < getPaddingLeft()) {
                        delta = Math.min(step, getPaddingLeft() - child.getLeft());
                    } else if (child.getRight() > getWidth() - getPaddingRight()) {
                        delta = -Math.min(step, child.getRight() - (getWidth() - getPaddingRight()));
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                        return;
                    }
                }
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                if (trackMotionScroll(delta)) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    return;
                }
                postOnAnimation(this);
            }
        };
        post(mSmoothScroll);
    }

    /** Saves the first visible position and how far it is scrolled out. */
    @Override
    public Parcelable onSaveInstanceState() {
        // Only the first position and its left offset are kept here, while HListView also saves
        // the selection and the checked items.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.firstPosition = mFirstPosition;
        ss.firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() - getPaddingLeft() : mSyncLeft;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        resetList();
        mFirstPosition = ss.firstPosition;
        mSyncLeft = ss.firstLeft;
        mDataChanged = true;
        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int firstPosition;
        int firstLeft;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            firstPosition = in.readInt();
            firstLeft = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(firstPosition);
            out.writeInt(firstLeft);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
