/*
 * Walks the fetched share list and writes one mapping update per item, keyed by the item's ugc id.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.database.interfaces.IDBManager;

import java.util.ArrayList;

/**
 * Stores, for each of the user's shared items of one book, the users it is shared with.
 */
public class FetchCollaborationMappingDataHandler {

    private final Context mContext;

    public FetchCollaborationMappingDataHandler(Context context) {
        mContext = context;
    }

    public void handleResponseRsponse(long bookId, long userId, ArrayList<FetchedResponseObjectVO> shareDataList) {
        // Only null returns early. An empty list simply produces no updates.
        if (shareDataList == null) {
            return;
        }
        IDBManager manager = DBController.getInstance(mContext).getManager();
        for (FetchedResponseObjectVO item : shareDataList) {
            // A null user id list is replaced by an empty one, so the item is still written with
            // no users rather than skipped. bookId is not passed to the manager.
            manager.updateCollabMappingDataFromServer(mContext, userId, item.getUgcId(),
                    item.getUserIds() != null ? item.getUserIds() : new ArrayList<Integer>());
        }
    }
}
