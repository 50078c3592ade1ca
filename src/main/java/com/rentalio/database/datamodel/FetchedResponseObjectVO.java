/*
 * Pairs one shared UGC id with the ids of the users it is shared with.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

/**
 * A shared UGC item and the users it is shared with.
 */
public class FetchedResponseObjectVO {

	private String mUgcId;
	private ArrayList<Integer> mUserIds;

	public FetchedResponseObjectVO(String ugcId, ArrayList<Integer> userIds) {
		mUgcId = ugcId;
		// The list is kept as passed, not copied.
		mUserIds = userIds;
	}

	public String getUgcId() {
		return mUgcId;
	}

	public ArrayList<Integer> getUserIds() {
		return mUserIds;
	}
}
