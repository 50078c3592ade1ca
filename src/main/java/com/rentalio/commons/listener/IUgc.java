package com.rentalio.commons.listener;

/**
 * User-generated content (highlights, notes, pen strokes, links) that is saved locally and synced:
 * its local and server ids, its page, its mode and its sync state.
 */
public interface IUgc {

    String getDateTime();

    void setDateTime(String dateTime);

    String getFolioID();

    void setFolioID(String folioID);

    long getLocalID();

    void setLocalID(long localID);

    String getMode();

    boolean getSyncStatus();

    void setSyncStatus(boolean syncStatus);

    long getUGCID();
}
