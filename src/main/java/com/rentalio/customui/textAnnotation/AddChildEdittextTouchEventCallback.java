/*
 * ResizeChildEditText calls these: the long press from its gesture detector, the full text after
 * each edit, and every touch it receives.
 */
package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

/**
 * Told by the edit text inside a text annotation box of its long press, its text changes and the
 * touches it passes on to the box.
 */
public interface AddChildEdittextTouchEventCallback {

    void onChildEdittextLongPressed();

    void onChildEdittextTextChanged(String text);

    void onTouchFromChild(MotionEvent event);
}
