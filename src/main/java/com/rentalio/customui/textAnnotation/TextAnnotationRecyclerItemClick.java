/*
 * Each popup choice arrives as a plain value: the menu position as a boxed Integer, which the type
 * allows to be null, the alignment as an int and colours as ints.
 */
package com.rentalio.customui.textAnnotation;

/**
 * Told what is picked in the text annotation popups: an item of the annotation menu (its
 * position), the alignment, the text colour, the background colour, and when a popup is dismissed.
 */
public interface TextAnnotationRecyclerItemClick {

    void onAnnotationRecyclerItemClick(Integer position);

    void onTextAnnotationAlignmentChanged(int alignment);

    void onTextAnnotationTextColorChanged(int color);

    void onTextAnnotationBackgroundColorChanged(int color);

    void onTextAnnotationPopupDismiss();
}
