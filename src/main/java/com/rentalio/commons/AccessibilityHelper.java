/*
 * Static helpers that make a view speak as a button. setAccessibility puts a delegate on the view
 * that reports its content description as the node text and Button as its class.
 * updateAccessibility puts the delegate on again and announces a text change, and
 * setAccessibilityFocus moves the screen reader to the view. Every method does nothing for a null
 * view.
 */
package com.rentalio.commons;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * Icon-font buttons show a glyph as their text; this makes screen readers announce the view's
 * content description as a button instead of the glyph.
 */
public class AccessibilityHelper {

    /**
     * A second name for setAccessibility, with the same effect.
     */
    public static void applyAccessibility(View view) {
        setAccessibility(view);
    }

    public static void setAccessibility(View view) {
        if (view == null) {
            return;
        }
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // This replaces any delegate the view already had. The text is set only when there is a
        // description, so otherwise the default node text stays.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host.getContentDescription() != null) {
                    info.setText(host.getContentDescription());
                }
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Moves the screen reader's focus to the view (e.g. the selected row of a list).
     */
    public static void setAccessibilityFocus(View view) {
        if (view == null) {
            return;
        }
        // Sends the focus action and then a focused event, so the screen reader both moves to the
        // view and announces it.
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Tells the screen reader that an icon view's description changed with its state.
     */
    public static void updateAccessibility(View view) {
        if (view == null) {
            return;
        }
        // The delegate is put back first so that the event announces the current description.
        setAccessibility(view);
        view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }
}
