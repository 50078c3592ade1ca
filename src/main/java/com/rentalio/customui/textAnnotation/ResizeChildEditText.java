/*
 * Wires an AppCompatEditText to one AddChildEdittextTouchEventCallback. A gesture detector reports
 * long presses, a text watcher reports the whole text after every edit, and onTouchEvent forwards
 * each raw touch. Every call checks the callback for null, so it may be set at any time, and
 * setting null silences it.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit text inside a text annotation box (ScalableEditText). It passes its long press, text
 * changes and touches on to the box, and takes the box's background colour and text alignment.
 */
public class ResizeChildEditText extends AppCompatEditText {

    private AddChildEdittextTouchEventCallback touchEventCallback;
    private final GestureDetector gestureDetector;

    public ResizeChildEditText(Context context) {
        this(context, null);
    }

    public ResizeChildEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        // the box (ScalableEditText) keeps its own 30 px frame around this text: the edit text's padding for its
        // underline, kept when its background is replaced, would leave its 120 px room no second line
        setPadding(0, 0, 0, 0);
        // Text starts at the top and from the left; setCustomGravity keeps TOP and changes only
        // the horizontal part.
        setGravity(Gravity.TOP | com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN.getGravity());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (touchEventCallback != null) {
                    touchEventCallback.onChildEdittextLongPressed();
                }
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (touchEventCallback != null) {
                    // The full text, not the change, is passed on each edit, including edits made
                    // by setText.
                    touchEventCallback.onChildEdittextTextChanged(s.toString());
                }
            }
        });
    }

    public void setTouchEventCallback(AddChildEdittextTouchEventCallback callback) {
        this.touchEventCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can time a long press, and the callback sees
        // it next. The edit text still handles it afterwards, so cursor and selection keep
        // working, and its own return value is returned.
        gestureDetector.onTouchEvent(event);
        if (touchEventCallback != null) {
            touchEventCallback.onTouchFromChild(event);
        }
        return super.onTouchEvent(event);
    }

    /** Fills the text's background with the given colour (ARGB int). */
    public void setCustomDrawable(int color) {
        // A new drawable on each call replaces the transparent background set in the constructor.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        setBackground(drawable);
    }

    public void setCustomGravity(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
        setGravity(Gravity.TOP | alignment.getGravity());
    }

    public void setKeyboardOpen() {
        setCursorVisible(true);
        // Only shows the cursor and takes focus; this method does not itself open the soft
        // keyboard.
        requestFocus();
    }

    public void setKeyboardClose() {
        setCursorVisible(false);
        clearFocus();
    }

    /** Lays the text out again after the box changed size. */
    public void updateView() {
        requestLayout();
        invalidate();
    }
}
