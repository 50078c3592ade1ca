/*
 * Skips an empty fetch result. Otherwise it passes the items, the user and the book id to the
 * database manager and returns what the manager reports about changes.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * Stores the user content of one book fetched from the server in the background (highlights, notes,
 * bookmarks, pen marks ...) in the local database.
 */
public class BookBackgroundFetchUGCHandler {

    private final Context mContext;

    public BookBackgroundFetchUGCHandler(Context context) {
        mContext = context;
    }

    /**
     * @return true when the local content of the book was changed, so the open page is to be refreshed
     */
    public boolean handleResponse(long bookId, IUser user, ArrayList<UGCFetchResponseObject> listOfData) {
        // A null or empty list returns false without touching the database, so a fetch that
        // brought nothing never triggers a page refresh.
        if (listOfData == null || listOfData.isEmpty()) {
            return false;
        }
        // The manager takes the list before the book id, the reverse of this method's order.
        return DBController.getInstance(mContext).getManager().updateUGCDataFromServer(mContext, user, listOfData, bookId);
    }
}
