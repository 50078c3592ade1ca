package com.rentalio.commons.listener;

/**
 * Asked to refresh what it shows.
 */
public interface RefreshListener {

    void refresh();
}
