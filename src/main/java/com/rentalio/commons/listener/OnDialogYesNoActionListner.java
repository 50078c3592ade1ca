package com.rentalio.commons.listener;

/**
 * Told which button of a yes/no alert is pressed.
 */
public interface OnDialogYesNoActionListner {

    void onPostiveClick(Object param);

    void onNegativeClick(Object param);
}
