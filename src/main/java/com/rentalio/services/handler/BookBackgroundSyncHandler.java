/*
 * Applies a background-save answer to the database in two steps. First every returned item gets
 * its server id, then the items marked deleted are removed. The ids are written before the
 * deletion, and the deletion runs even when the table is null.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.database.datamodel.BackGroungSaveUGCVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.controller.DBController;

import java.util.Hashtable;

/**
 * After a background save of user content: gives each saved local item the id the server gave it
 * (and marks it synced), then removes the items that were marked deleted, now that the server has them.
 */
public class BookBackgroundSyncHandler {

    private final Context mContext;

    public BookBackgroundSyncHandler(Context context) {
        mContext = context;
    }

    public void handleResponse(long bookId, long userId, Hashtable<Long, BackGroungSaveUGCVO> listOfUGCItems) {
        IDBManager manager = DBController.getInstance(mContext).getManager();
        if (listOfUGCItems != null) {
            for (BackGroungSaveUGCVO book : listOfUGCItems.values()) {
                for (BackGroundSaveUGCResponseItem item : book.getUGCItems()) {
                    // Each item is matched by its local id. The book id comes from the saved VO,
                    // converted to a String, not from the bookId argument, so a table spanning
                    // several books updates each item under its own book.
                    manager.updateServerIDForUGCData(mContext, item.getUgcID(), item.getLocalID(),
                            String.valueOf(book.getBookID()), item.getType(), userId);
                }
            }
        }
        // The deletion is called with the bookId argument only, not with the book ids found in the
        // table.
        manager.deleteMarkedUGCData(mContext, userId, bookId);
    }
}
