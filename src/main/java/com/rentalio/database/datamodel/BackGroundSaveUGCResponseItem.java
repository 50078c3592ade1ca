/*
 * Holds one saved item's server id, local id, type and timestamp; all four are set in the
 * constructor and only read back.
 */
package com.rentalio.database.datamodel;

/**
 * The server id given to one saved UGC item, matched to its local id.
 */
public class BackGroundSaveUGCResponseItem {

	/**
	 * All four are kept as the strings given, with no parsing.
	 */
	private String mUgcID, mLocalID, mType, mTimestamp;

	public BackGroundSaveUGCResponseItem(String ugcID, String localID, String type, String timestamp) {
		mUgcID = ugcID;
		mLocalID = localID;
		mType = type;
		mTimestamp = timestamp;
	}

	public String getUgcID() {
		return mUgcID;
	}

	public String getLocalID() {
		return mLocalID;
	}

	public String getType() {
		return mType;
	}

	public String getTimestamp() {
		return mTimestamp;
	}
}
