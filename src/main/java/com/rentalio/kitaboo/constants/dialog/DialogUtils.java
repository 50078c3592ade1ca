/*
 * Builds and shows the app's alerts and toasts with AlertDialog.Builder and Toast. Every public
 * alert goes through showOKAlert or showTwoButtons, which give up when the context is a finishing
 * activity, and then through show. show first dismisses whatever dialog the static alertDialog
 * field holds and then stores the new one there. So at most one alert tracked here is on screen,
 * and dismissAlertDialogInstanceDialog can close it from anywhere. Button handlers close the
 * dialog before calling the listener and pass back the tag object the dialog was shown with.
 */
package com.rentalio.kitaboo.constants.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;

/**
 * The alerts and toasts of the bookshelf and account screens. The object a dialog is shown for
 * (a view or a book) is handed back to the listener, so one listener can serve several dialogs.
 * The dialog on screen is kept so that a screen going away can dismiss it.
 */
public class DialogUtils {

    /** The alert on screen, if any. */
    public static AlertDialog alertDialog;

    /**
     * Returns false only for an Activity that is already finishing; every other context passes,
     * including one that is not an Activity at all.
     */
    private static boolean canShow(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        // Dismissing first keeps a single tracked alert; without it the older dialog would stay on
        // screen but drop out of alertDialog, so nothing here could close it any more.
        dismissAlertDialogInstanceDialog();
        alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * An alert with one OK button; OK closes it and tells the listener (if any) with the view.
     * The type is kept for the callers (1: an information or error alert).
     */
    public static void showOKAlert(final View view, int type, Context context, String title, String message,
                                   final OnDialogOkActionListner listener) {
        // A finishing activity returns here, so neither the dialog nor the listener runs.
        if (!canShow(context)) {
            return;
        }
        // Not cancelable, so back and outside taps do nothing and OK is the only user action that
        // closes it; a close through dismissAlertDialogInstanceDialog does not call the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The dialog is closed before the listener runs, but alertDialog keeps
                    // referencing it until the next show or dismissAlertDialogInstanceDialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOKClick(view);
                    }
                });
        // A null or empty title is not set, so the dialog shows the message alone.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        show(builder);
    }

    /** Same as showOKAlert; used for the errors of a book (broken package, failed check). */
    public static void showAlert(View view, int type, Context context, String title, String message,
                                 OnDialogOkActionListner listener) {
        // Delegates unchanged, so the finishing-activity check and the single-dialog rule apply
        // here too.
        showOKAlert(view, type, context, title, message, listener);
    }

    /**
     * Shared body of every two-button alert: the caller supplies both labels, and the tag goes
     * back unchanged to the listener method that matches the button pressed.
     */
    private static void showTwoButtons(final Object tag, Context context, CharSequence title, String message,
                                       String positive, String negative, final OnDialogYesNoActionListner listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // The tag is passed through as given, so it may be a View, a book object
                        // or null; the listener has to cast it to whatever its caller passed in.
                        listener.onPostiveClick(tag);
                    }
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onNegativeClick(tag);
                    }
                });
        // The title is a CharSequence so that the bold SpannableString from bold reaches setTitle
        // with its span intact.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty message is skipped, so a dialog can show just a title and two buttons.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        show(builder);
    }

    /** A yes/no question; the answer goes to the listener with the object (a view or a book). */
    public static void showYesNoAlert(Object view, Context context, String title, String message,
                                      OnDialogYesNoActionListner listener) {
        // The labels are the framework's own yes and no strings, resolved in the locale of the
        // given context.
        showTwoButtons(view, context, title, message, context.getString(android.R.string.yes),
                context.getString(android.R.string.no), listener);
    }

    public static void showOKCancelAlert(View view, Context context, String title, String message, String okText,
                                         String cancelText, OnDialogYesNoActionListner listener) {
        showTwoButtons(view, context, title, message, okText, cancelText, listener);
    }

    /**
     * A null title stays null, so showTwoButtons leaves the title unset; any other text is made
     * bold from index 0 to its full length.
     */
    private static CharSequence bold(String title) {
        if (title == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
        return spannable;
    }

    public static void showAlertWithBoldTitle(View view, Context context, String title, String message, String okText,
                                              String cancelText, OnDialogYesNoActionListner listener) {
        // Same as showOKCancelAlert except that the title is bold.
        showTwoButtons(view, context, bold(title), message, okText, cancelText, listener);
    }

    /** The question shown when the user has reached the limit of signed-in devices. */
    public static void showAlertWithBoldTitleForMultiSession(View view, Context context, String title, String message,
                                                             String okText, String cancelText,
                                                             OnDialogYesNoActionListner listener) {
        // Same body as showAlertWithBoldTitle.
        showTwoButtons(view, context, bold(title), message, okText, cancelText, listener);
    }

    /** Asks before deleting a book; the book goes back to the listener. */
    public static void showCancelDeleteAlert(Object book, Context context, String title, String message,
                                             String deleteText, String cancelText, OnDialogYesNoActionListner listener) {
        // The book is the tag and deleteText is the positive button, so onPostiveClick receives
        // the book to delete.
        showTwoButtons(book, context, title, message, deleteText, cancelText, listener);
    }

    /** Asks before downloading a book (size, network); the book goes back to the listener. */
    public static void showDownloadAlert(Object book, Context context, String title, String message,
                                         String downloadText, String cancelText, OnDialogYesNoActionListner listener) {
        // The positive button is downloadText, so onPostiveClick receives the book to download.
        showTwoButtons(book, context, title, message, downloadText, cancelText, listener);
    }

    /** A toast at the given gravity (Gravity.CENTER, Gravity.BOTTOM ...). */
    public static void displayToast(Context context, String message, int duration, int gravity) {
        // A null context or message shows nothing and does not throw.
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        // Only a bottom toast is lifted, 100 pixels from the edge; every other gravity gets no
        // offset. Gravity.CENTER gives (CENTER, 0, 0) and Gravity.BOTTOM gives (BOTTOM, 0, 100).
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 100 : 0);
        toast.show();
    }

    /** Closes the alert on screen, if any. */
    public static void dismissAlertDialogInstanceDialog() {
        if (alertDialog != null) {
            // Dismissing a dialog whose window is already gone can throw; the exception is only
            // logged.
            try {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared in every case, so after this call the static field never holds a closed
            // dialog or the context it was built with.
            alertDialog = null;
        }
    }
}
