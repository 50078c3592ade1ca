package com.rentalio.commons.listener;

import android.view.View;

/**
 * Told when the OK button of an alert is pressed.
 */
public interface OnDialogOkActionListner {

    void onOKClick(View v);
}
