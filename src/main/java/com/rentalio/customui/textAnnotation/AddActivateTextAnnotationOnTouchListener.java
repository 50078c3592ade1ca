/*
 * Stateless callback; neither method passes the annotation, so the implementer must track which
 * one is active.
 */
package com.rentalio.customui.textAnnotation;

/**
 * Told when a text annotation on the page is touched to activate it, and when its delete popup is
 * to be shown.
 */
public interface AddActivateTextAnnotationOnTouchListener {

    void onActivateTextAnnotationOnTouch();

    void onShowTextAnnotationDeletePopup();
}
