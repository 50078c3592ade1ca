/*
 * On a finger-up with a listener set, onTouchEvent tests the right compound drawable first, then
 * the left, against hit areas measured from the view's edges. A hit reports that side to the
 * listener and skips the EditText's own handling, so the tap does not move the cursor. Any other
 * touch, or any touch while no listener is set, goes to the normal EditText handling.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The bookshelf's search box: an EditText whose left and right drawables (search, clear) can be
 * tapped; the tap goes to the DrawableClickListener instead of moving the cursor.
 */
public class BookshelfEditSerach extends AppCompatEditText {

    /** Extra room around a drawable that still counts as a tap on it, in pixels. */
    private static final int FUZZ = 10;

    private DrawableClickListener mClickListener;

    public BookshelfEditSerach(Context context) {
        super(context);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, so a press and drag that ends over an icon still counts as a
        // tap on it.
        if (mClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
            // drawable and index 0 the left.
            Drawable right = drawables[2];
            if (right != null) {
                Rect bounds = right.getBounds();
                // The right hit area runs from width minus paddingRight minus drawable width minus
                // FUZZ up to the right edge. For example, width 400, padding 16 and a 48 px icon
                // give x from 326 to 400.
                if (x >= getWidth() - getPaddingRight() - bounds.width() - FUZZ && x <= getWidth()
                        && y >= 0 && y <= getHeight()) {
                    mClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    // The event is rewritten to ACTION_CANCEL and returned unhandled, without
                    // reaching super.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
            Drawable left = drawables[0];
            if (left != null) {
                Rect bounds = left.getBounds();
                // The left hit area runs from x 0 to paddingLeft plus drawable width plus FUZZ;
                // for example, 16 + 48 + 10 = 74. It is tested only after the right test missed,
                // so where both areas overlap the tap counts as RIGHT.
                if (x <= getPaddingLeft() + bounds.width() + FUZZ && y >= 0 && y <= getHeight()) {
                    mClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
