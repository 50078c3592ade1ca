/*
 * The content is a bare ProgressBar built in code. setCancelable(false) blocks dismissal by the
 * back key or an outside tap, so the caller must dismiss it.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A plain, not cancellable spinner shown over a screen while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
        // The transparent background leaves only the spinner visible; the null check covers a
        // dialog that has no window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
