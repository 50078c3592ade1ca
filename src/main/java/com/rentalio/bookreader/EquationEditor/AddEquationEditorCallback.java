/*
 * The value is passed on as given, for example View.VISIBLE or View.GONE.
 */
package com.rentalio.bookreader.EquationEditor;

/**
 * Told to show or hide the equation editor's keyboard button (a View visibility value).
 */
public interface AddEquationEditorCallback {

    void onUpdateKeyboardButtonVisibility(int visibility);
}
