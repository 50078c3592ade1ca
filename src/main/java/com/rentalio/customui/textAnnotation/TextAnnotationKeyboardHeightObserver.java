/*
 * One callback with four plain ints; the interface fixes neither their units nor when, or how
 * often, it is called.
 */
package com.rentalio.customui.textAnnotation;

/**
 * Told when the soft keyboard's height changes while a text annotation is edited: its height, the
 * screen orientation, the screen height and the app's visible height.
 */
public interface TextAnnotationKeyboardHeightObserver {

    void onTextAnnotationKeyboardHeightChanged(int height, int orientation, int screenHeight, int appScreenHeight);
}
