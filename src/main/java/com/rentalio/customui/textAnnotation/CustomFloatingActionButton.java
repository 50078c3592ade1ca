/*
 * A FloatingActionButton that also stores a point (x1, mY1) plus a width and height for other code
 * to read. This class never uses them for its own layout or drawing, and all four stay 0 until
 * set.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The round button shown beside a text annotation on a page (delete). It keeps its centre (x1, y1)
 * and size in unscaled page coordinates, so the page overlay can place it at any zoom.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    /**
     * Plain stored values: the setters neither request layout nor move the button, so whoever sets
     * them must place the button itself.
     */
    private float x1, mY1;
    private int customWidth, customHeight;

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getmY1() {
        return mY1;
    }

    public void setmY1(float y1) {
        this.mY1 = y1;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }
}
