package com.rentalio.commons.listener;

/**
 * Asked to close the pop-up it shows.
 */
public interface PopUpVisibilityListener {

    void closePopUp();
}
