/*
 * Holds one fetched collaboration item as twelve strings fixed at construction. Nothing is parsed,
 * so ids, flags and timestamps all stay text.
 */
package com.rentalio.database.datamodel;

/**
 * One collaboration item (a shared note or highlight) fetched from the server.
 */
public class FecthCollaborationDataVO {

	private String mId, mUgcData, mType, mCreatedOn, mCreatedBy, mMetadata, mPageID, mStatus, mImportant,
			mActionTaken, mTimestamp, mBookID;

	/**
	 * The arguments are stored in the same order as the fields, exactly as passed, including
	 * nulls.
	 */
	public FecthCollaborationDataVO(String id, String ugcData, String type, String createdOn, String createdBy,
									String metadata, String pageID, String status, String important,
									String actionTaken, String timestamp, String bookID) {
		mId = id;
		mUgcData = ugcData;
		mType = type;
		mCreatedOn = createdOn;
		mCreatedBy = createdBy;
		mMetadata = metadata;
		mPageID = pageID;
		mStatus = status;
		mImportant = important;
		mActionTaken = actionTaken;
		mTimestamp = timestamp;
		mBookID = bookID;
	}

	public String getId() {
		return mId;
	}

	public String getUgcData() {
		return mUgcData;
	}

	public String getType() {
		return mType;
	}

	public String getCreatedOn() {
		return mCreatedOn;
	}

	public String getCreatedBy() {
		return mCreatedBy;
	}

	public String getMetadata() {
		return mMetadata;
	}

	public String getPageID() {
		return mPageID;
	}

	public String getStatus() {
		return mStatus;
	}

	/**
	 * This flag is a string, not a boolean, and holds whatever text was passed in.
	 */
	public String getImportant() {
		return mImportant;
	}

	public String getActionTaken() {
		return mActionTaken;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	/**
	 * The folio the item was made on (the server sends it as "folioID").
	 */
	public String getBookID() {
		return mBookID;
	}
}
