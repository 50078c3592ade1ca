/*
 * START and END follow the layout direction, so in a right-to-left layout LEFT_ALIGN places text
 * on the right.
 */
package com.rentalio.customui.textAnnotation;

import android.view.Gravity;

/**
 * The alignment of a text annotation's text, with the gravity it gives the text.
 */
public enum TextAlignment {
    LEFT_ALIGN(Gravity.START),
    CENTER_ALIGN(Gravity.CENTER_HORIZONTAL),
    RIGHT_ALIGN(Gravity.END);

    private final int gravity;

    TextAlignment(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
