/*
 * Called by DialogUtils' one-button alerts after OK has closed the dialog.
 */
package com.rentalio.kitaboo.constants.listener;

import android.view.View;

/**
 * Receives the OK of a one-button alert; the view is the one the alert was shown for.
 */
public interface OnDialogOkActionListner {

    void onOKClick(View view);
}
