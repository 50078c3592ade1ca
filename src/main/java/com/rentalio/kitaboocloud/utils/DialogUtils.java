/*
 * Subclass that adds the short name dismissAlertDialogInstance, which just calls the inherited
 * dismissAlertDialogInstanceDialog. Every other alert helper is inherited unchanged.
 */
package com.rentalio.kitaboocloud.utils;

/**
 * The bookshelf's name for the alerts of kitaboo.constants.dialog.DialogUtils (same dialogs,
 * same listeners).
 */
public class DialogUtils extends com.rentalio.kitaboo.constants.dialog.DialogUtils {

    /** Closes the alert on screen, if any. */
    public static void dismissAlertDialogInstance() {
        dismissAlertDialogInstanceDialog();
    }
}
