/*
 * Adds no behaviour of its own. Both constructors only pass through to the reader's indicator, and
 * the one taking an AttributeSet is the one layout inflation uses.
 */
package com.rentalio.kitaboocloud.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the tablet book preview: the same view as the reader's
 * com.rentalio.bookreader.views.link.CirclePageIndicator, under the name its layout and class use.
 */
public class CirclePageIndicator extends com.rentalio.bookreader.views.link.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
