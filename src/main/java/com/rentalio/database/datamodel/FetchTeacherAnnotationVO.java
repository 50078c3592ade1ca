/*
 * Holds a fetched teacher annotation fixed at construction and works out its page id from the
 * metadata JSON.
 */
package com.rentalio.database.datamodel;

import org.json.JSONObject;

/**
 * An annotation a teacher made on a student's work, fetched from the server.
 */
public class FetchTeacherAnnotationVO {

	/**
	 * Only mPageID has an initial value, and "0" stays when the metadata has no page key.
	 */
	private String mId, mManifestID, mData, mType, mMetaData, mUserId, mIsImportant, mTimeStamp,
			mBookmarkPosition, mFolioID, mPageID = "0";
	private long mCreatedByID;

	public FetchTeacherAnnotationVO(String id, String manifestID, String data, String type, String metaData,
									String userId, String isImportant, String timeStamp, long createdByID,
									String bookmarkPosition, String folioID) {
		mId = id;
		mManifestID = manifestID;
		mData = data;
		mType = type;
		mMetaData = metaData;
		mUserId = userId;
		mIsImportant = isImportant;
		mTimeStamp = timeStamp;
		mCreatedByID = createdByID;
		mBookmarkPosition = bookmarkPosition;
		mFolioID = folioID;
		// the page an annotation is on is carried in its metadata
		try {
			// Metadata that is not a JSON object, null included, throws inside the try; the
			// exception is swallowed and the page id stays "0".
			JSONObject meta = new JSONObject(metaData);
			// pageID is checked first and pageId is the fallback, so {"pageID":"7","pageId":"9"}
			// gives "7". getString also turns a number such as 7 into "7".
			if (meta.has("pageID"))
				mPageID = meta.getString("pageID");
			else if (meta.has("pageId"))
				mPageID = meta.getString("pageId");
		} catch (Exception e) {
		}
	}

	public String getId() {
		return mId;
	}

	public String getManifestID() {
		return mManifestID;
	}

	public String getData() {
		return mData;
	}

	public String getType() {
		return mType;
	}

	public String getMetaData() {
		return mMetaData;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getIsImportant() {
		return mIsImportant;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public long getCreatedByID() {
		return mCreatedByID;
	}

	public String getBookmarkPosition() {
		return mBookmarkPosition;
	}

	public String getFolioID() {
		return mFolioID;
	}

	public String getPageID() {
		return mPageID;
	}
}
