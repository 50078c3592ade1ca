/*
 * The new state arrives as an int, what, whose values the caller defines.
 */
package com.rentalio.customui.interfaces;

/**
 * Told when the read-aloud state changes.
 */
public interface ReadAloudStateControlListener {

    void ReadAloudStateChanged(int what);
}
