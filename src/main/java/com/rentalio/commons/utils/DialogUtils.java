package com.rentalio.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * The reader's alerts and toasts.
 */
public class DialogUtils {

    /**
     * An alert with one OK button; the listener, when given, is told with the view passed in.
     * The type is kept for the callers' use; every type shows the same alert.
     */
    public static void showOKAlert(final View view, int type, Context context, String title, String message,
                                   final OnDialogOkActionListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOKClick(view);
            }
        });
        builder.show();
    }

    /**
     * An alert with Yes and No buttons; the listener is told which one, with the tag passed in.
     */
    public static void showYesNoAlert(final Object tag, Context context, String title, String message,
                                      final OnDialogYesNoActionListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onPostiveClick(tag);
            }
        });
        builder.setNegativeButton(android.R.string.no, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onNegativeClick(tag);
            }
        });
        builder.show();
    }

    public static void displayToast(Context context, String message, int duration, int gravity) {
        displayToastAtCustomizePosition(context, message, duration, gravity, 0, 0);
    }

    public static void displayToastAtCustomizePosition(Context context, String message, int duration, int gravity,
                                                       int xOffset, int yOffset) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
