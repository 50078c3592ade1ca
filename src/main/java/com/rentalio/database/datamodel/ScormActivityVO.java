/*
 * Collects the ScormActivityResponceItem records for one book. The constructor fixes the book ID,
 * and addUGCItem appends records in call order to a list that starts empty.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

public class ScormActivityVO {

	ArrayList<ScormActivityResponceItem> _ugcResponseItems;
	long _bookID;

	public ScormActivityVO(long bookID) {
		_bookID = bookID;
		_ugcResponseItems = new ArrayList<ScormActivityResponceItem>();
	}

	public long getBookID() {
		return this._bookID;
	}

	public ArrayList<ScormActivityResponceItem> getUGCResponseItems() {
		return _ugcResponseItems;
	}

	public void addUGCItem(ScormActivityResponceItem ugcItem) {
		_ugcResponseItems.add(ugcItem);
	}
}
