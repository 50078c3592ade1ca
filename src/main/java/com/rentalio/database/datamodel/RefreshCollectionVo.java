/*
 * Holds one changed collection's book total, id, title, thumbnail and operation as strings with
 * getters and setters.
 */
package com.rentalio.database.datamodel;

/**
 * A collection changed on the server, as the refresh book list returns it.
 */
public class RefreshCollectionVo {

	/**
	 * Every field starts as an empty string, so the getters never return null unless a setter is
	 * given null.
	 */
	private String mTotalbooks = "", mCollectionID = "", mCollectionTitle = "", mCollectionThumbnail = "", mOperation = "";

	/**
	 * The total is a string, not a number.
	 */
	public String getTotalbooks() {
		return mTotalbooks;
	}

	public void setTotalbooks(String totalbooks) {
		mTotalbooks = totalbooks;
	}

	public String getCollectionID() {
		return mCollectionID;
	}

	public void setCollectionID(String collectionID) {
		mCollectionID = collectionID;
	}

	public String getCollectionTitle() {
		return mCollectionTitle;
	}

	public void setCollectionTitle(String collectionTitle) {
		mCollectionTitle = collectionTitle;
	}

	public String getCollectionThumbnail() {
		return mCollectionThumbnail;
	}

	public void setCollectionThumbnail(String collectionThumbnail) {
		mCollectionThumbnail = collectionThumbnail;
	}

	public String getOperation() {
		return mOperation;
	}

	public void setOperation(String operation) {
		mOperation = operation;
	}
}
