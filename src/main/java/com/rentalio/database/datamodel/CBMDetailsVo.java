/*
 * Holds one book-to-collection mapping; all four values are fixed by the constructor and only read
 * back.
 */
package com.rentalio.database.datamodel;

/**
 * A row of BookIdCollectionCBMIdMapping: which collection and CBM id a book belongs to.
 */
public class CBMDetailsVo {

	private long mBookId, mUserId;
	/**
	 * Both ids are kept as strings, unlike the book and user ids, which are longs.
	 */
	private String mCollectionCbmId, mLinkId;

	public CBMDetailsVo(long bookId, long userId, String collectionCbmId, String linkId) {
		mBookId = bookId;
		mUserId = userId;
		mCollectionCbmId = collectionCbmId;
		mLinkId = linkId;
	}

	public long getBookId() {
		return mBookId;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getCollectionCbmId() {
		return mCollectionCbmId;
	}

	public String getLinkId() {
		return mLinkId;
	}
}
