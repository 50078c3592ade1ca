package com.rentalio.commons.listener;

import android.graphics.Rect;

import com.rentalio.customui.views.DragRectView;

/**
 * Told when a rectangle dragged on the page is drawn and when it is finished.
 */
public interface DragEventEventListner {

    void onRectFinished(Rect rect, DragRectView dragRectView);

    void onRectDrawCompleted(DragRectView dragRectView);
}
