/*
 * Adds no behaviour to View; its three constructors pass their arguments straight to View's, so it
 * can be built in code or inflated from XML.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A divider line between the rows of a panel list; its colour is its background.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
