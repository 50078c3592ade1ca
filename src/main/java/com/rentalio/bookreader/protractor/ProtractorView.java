/*
 * A WebView with no behaviour of its own. The three constructors let it be made in code or
 * inflated from a layout, with or without a default style attribute.
 */
package com.rentalio.bookreader.protractor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the protractor tool and the equation editor pages (protator_view
 * layout); the pages talk to the app through a bridge added as "android".
 */
public class ProtractorView extends WebView {

    public ProtractorView(Context context) {
        super(context);
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtractorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
