/*
 * Both helpers return at once on a null view. The second only adds setClickable before calling the
 * first. The delegate set here replaces any accessibility delegate the view already had.
 */
package com.rentalio.kitaboocloud.common;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Makes a view readable by a screen reader as a button: it is marked important for
 * accessibility and announced with a click action.
 */
public class AccessibilityController {

    public static void setViewAccessibility(View view) {
        if (view == null) {
            return;
        }
        // Forces the view into the accessibility tree, so a view the system would otherwise skip,
        // such as a plain layout, is reached by the screen reader.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // Calling super first keeps the default node data; only the class name and the
                // click action are added on top.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(android.widget.Button.class.getName());
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }

    /** Same as setViewAccessibility, and the view is made clickable (a tab of a tab bar). */
    public static void setViewAccessibilityWithClickEnabled(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(true);
        setViewAccessibility(view);
    }
}
