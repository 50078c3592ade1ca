/*
 * Called by DialogUtils' two-button alerts after the dialog is closed, with one method for each
 * button.
 */
package com.rentalio.kitaboo.constants.listener;

/**
 * Receives the answer of a yes/no dialog; the object is the tag the dialog was shown with.
 */
public interface OnDialogYesNoActionListner {

    void onPostiveClick(Object object);

    void onNegativeClick(Object object);
}
