/*
 * One callback method: implementers receive the chosen book's ISBN as a string.
 */
package com.rentalio.kitaboocloud.dialogs;

/**
 * Told by the book picker of the access code dialog which book (by ISBN) was chosen.
 */
public interface callBackListener {

    void onBookSelected(String selectedIsbn);
}
