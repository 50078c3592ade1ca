/*
 * A long press passes the ScalableEditText concerned, while touchEventCalled forwards raw motion
 * events to the page.
 */
package com.rentalio.customui.interfaces;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * The page that holds text annotations: removes the one being edited and hears its touches.
 */
public interface TextAnnotationCallback {

    void removeView();

    void onAnnotationLongPressed(ScalableEditText view);

    void touchEventCalled(MotionEvent ev);
}
