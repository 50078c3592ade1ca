package com.rentalio.customui.interfaces;

/**
 * Told when the read-aloud state changes, and asked to close its pop-up.
 */
public interface ReadAloudStateControlListener {

    void ReadAloudStateChanged(int what);

    void closePopUp();
}
