/*
 * Each method gets the tap's MotionEvent, from which the tap position can be read.
 */
package com.rentalio.bookreader.listener;

import android.view.MotionEvent;

/**
 * Taps on a media player surface.
 */
public interface VplayerListeners {

    void DoubleTapListener(MotionEvent e);

    void singleTapListener(MotionEvent e);
}
