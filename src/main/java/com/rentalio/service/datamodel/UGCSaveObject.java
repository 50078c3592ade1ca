/*
 * Collects the saved user content items of one book. The book id is fixed at construction, and
 * items are then appended one at a time with addUGCItem.
 */
package com.rentalio.service.datamodel;

import com.rentalio.database.datamodel.SaveUGCResponseItem;

import java.util.ArrayList;

/**
 * The user content items the server saved for one book (server id, local id, type and sync time of
 * each).
 */
public class UGCSaveObject {

	private final long bookId;
	/**
	 * Items keep the order they were added in. Duplicates are allowed. The getter hands out this
	 * same list, so changes made through it change the object.
	 */
	private final ArrayList<SaveUGCResponseItem> ugcItems = new ArrayList<SaveUGCResponseItem>();

	public UGCSaveObject(long bookId) {
		this.bookId = bookId;
	}

	public long getBookId() {
		return bookId;
	}

	public void addUGCItem(SaveUGCResponseItem item) {
		ugcItems.add(item);
	}

	public ArrayList<SaveUGCResponseItem> getUGCItems() {
		return ugcItems;
	}
}
