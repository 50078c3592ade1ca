/*
 * Returns false for a missing or empty annotation list. Otherwise the database manager stores the
 * list for the book, and its boolean is returned unchanged.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;

import java.util.ArrayList;

/**
 * Stores the annotations a teacher made on this user's book.
 */
public class FetchTeacherAnnotationHandler {

    private final Context mContext;

    public FetchTeacherAnnotationHandler(Context context) {
        mContext = context;
    }

    public boolean handleResponse(long bookId, long userId, ArrayList<FetchTeacherAnnotationVO> listOfAnnotation) {
        if (listOfAnnotation == null || listOfAnnotation.isEmpty()) {
            return false;
        }
        // The manager receives userId, then the list, then bookId.
        return DBController.getInstance(mContext).getManager().updateAnnotationDataFromServer(mContext, userId, listOfAnnotation, bookId);
    }
}
