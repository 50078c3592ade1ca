/*
 * Groups the SaveUGCResponseItem entries for one book. The constructor fixes the book ID, and
 * addUGCItem appends items in call order to a list that starts empty.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

public class SaveUGCResponseObject {

	ArrayList<SaveUGCResponseItem> _ugcResponseItems;
	long _bookID;

	public SaveUGCResponseObject(long bookID) {
		_bookID = bookID;
		_ugcResponseItems = new ArrayList<SaveUGCResponseItem>();
	}

	public long getBookID() {
		return this._bookID;
	}

	public ArrayList<SaveUGCResponseItem> getUGCResponseItems() {
		return _ugcResponseItems;
	}

	public void addUGCItem(SaveUGCResponseItem ugcItem) {
		_ugcResponseItems.add(ugcItem);
	}
}
