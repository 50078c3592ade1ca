package com.rentalio.commons.listener;

/**
 * Opens and closes the pen tool bar of the reader.
 */
public interface BrivatecControlListener {

    void openPentoolbar();

    void closePentoolbar();
}
