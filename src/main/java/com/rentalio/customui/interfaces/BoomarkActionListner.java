/*
 * Both methods receive the bookmark button view itself, so the implementer acts on that view
 * directly.
 */
package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Implemented by the reader's activity: told when a page's bookmark button is tapped, and asked to
 * set up the bookmark button's accessibility.
 */
public interface BoomarkActionListner {

    void onBookmarkTap(View bookmarkView);

    void bookmarkAccessibility(View bookmarkView);
}
