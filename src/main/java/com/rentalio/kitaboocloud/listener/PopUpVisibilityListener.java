/*
 * Its one call asks the implementer to close its open pop-ups.
 */
package com.rentalio.kitaboocloud.listener;

/**
 * Implemented by screens that hold pop-ups which must be closed from outside.
 */
public interface PopUpVisibilityListener {

    void closePopUp();
}
