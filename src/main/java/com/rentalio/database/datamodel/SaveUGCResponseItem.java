/*
 * Holds one entry of a save-UGC reply: the UGC ID, local ID, type and last-synced time as strings.
 * Only the constructor sets them, and the getters have package access only.
 */
package com.rentalio.database.datamodel;

public class SaveUGCResponseItem {

	String _ugcID;
	String _localID;
	String _ugcType;
	String _lastSyncedOn;

	public SaveUGCResponseItem(String ugcID, String localID, String ugcType, String lastSyncedOn) {
		this._ugcID = ugcID;
		this._localID = localID;
		this._ugcType = ugcType;
		this._lastSyncedOn = lastSyncedOn;
	}

	String getUGCID() {
		return this._ugcID;
	}

	String getLocalID() {
		return this._localID;
	}

	String getUGCType() {
		return this._ugcType;
	}

	String getLastSyncedOn() {
		return this._lastSyncedOn;
	}
}
