/*
 * Groups the saved UGC items of a single book under that book's id.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

/**
 * The saved UGC items of one book from a background save.
 */
public class BackGroungSaveUGCVO {

	private long mBookID;
	/**
	 * Starts empty. getUGCItems returns this list itself, so changes made through it show here.
	 */
	private ArrayList<BackGroundSaveUGCResponseItem> mUGCItems = new ArrayList<BackGroundSaveUGCResponseItem>();

	public BackGroungSaveUGCVO(long bookID) {
		mBookID = bookID;
	}

	public long getBookID() {
		return mBookID;
	}

	public void addUGCItem(BackGroundSaveUGCResponseItem item) {
		mUGCItems.add(item);
	}

	public ArrayList<BackGroundSaveUGCResponseItem> getUGCItems() {
		return mUGCItems;
	}
}
