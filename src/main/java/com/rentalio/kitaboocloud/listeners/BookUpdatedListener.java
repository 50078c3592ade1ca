/*
 * One callback, with a single isUpdated flag reporting the refresh result.
 */
package com.rentalio.kitaboocloud.listeners;

/**
 * Told when the user's book collection has been refreshed from the service.
 */
public interface BookUpdatedListener {

    void booksUpdated(boolean isUpdated);
}
