/*
 * Accessors shared by every user content item: its server id, local row id, mode, sync flag, time
 * and folio id, which the local store and the sync both read and set.
 */
package com.rentalio.database.interfaces;

/**
 * User generated content (highlight, note, pen mark, link input) that is stored locally and
 * synced with the server.
 */
public interface IUgc {

	public long getUGCID();

	public String getMode();

	public boolean getSyncStatus();

	public void setSyncStatus(boolean isSynced);

	public long getLocalID();

	public void setLocalID(long localID);

	public String getDateTime();

	public void setDateTime(String dateTime);

	public String getFolioID();

	public void setFolioID(String folioID);
}
