/*
 * SwipeRefreshLayout subclass with only the two pass-through constructors. It behaves exactly like
 * the library class, and the AttributeSet constructor lets layouts inflate it.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh container of the bookshelf lists.
 */
public class KitabooSwipeRefreshLayout extends SwipeRefreshLayout {

    public KitabooSwipeRefreshLayout(Context context) {
        super(context);
    }

    public KitabooSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
