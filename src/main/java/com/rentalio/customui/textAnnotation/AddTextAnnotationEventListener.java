/*
 * Only onAnnotationDrawCompleted passes the annotation's ScalableEditText. The other three carry
 * nothing, so the implementer keeps track of which annotation is active and which page to refresh.
 */
package com.rentalio.customui.textAnnotation;

import com.rentalio.customui.views.ScalableEditText;

/**
 * Told of the text annotations on a fixed page: one finished being drawn, an empty one is to be
 * removed (and the next drawn after it), and the page is to be refreshed after one was dragged.
 */
public interface AddTextAnnotationEventListener {

    void onAnnotationDrawCompleted(ScalableEditText annotationView);

    void removeActiveEmptyAnnotation();

    void drawAnnotationAfterRemoveEmptyView();

    void refreshPageAfterDragAnnotaion();
}
