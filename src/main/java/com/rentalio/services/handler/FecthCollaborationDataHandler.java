/*
 * Skips an empty result. Otherwise it hands the shared items to the database manager and returns
 * the manager's result.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.FecthCollaborationDataVO;

import java.util.ArrayList;

/**
 * Stores the notes and highlights other users shared with this user for one book.
 */
public class FecthCollaborationDataHandler {

    private final Context mContext;

    public FecthCollaborationDataHandler(Context context) {
        mContext = context;
    }

    public boolean handleResponseForFetchCollabration(long bookId, long userId, ArrayList<FecthCollaborationDataVO> fetchCollabList) {
        // A null or empty list returns false without a database call, so true can only come from
        // the manager.
        if (fetchCollabList == null || fetchCollabList.isEmpty()) {
            return false;
        }
        return DBController.getInstance(mContext).getManager().updateCollabDataFromServer(mContext, userId, fetchCollabList, bookId);
    }
}
