/*
 * Holds one process-wide DBController whose IDBManager is a SqlDbManager, with the bookshelf
 * database set up before the first caller gets it.
 */
package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.SqlDbManager;

/**
 * The one entry to the app's local storage: its manager reaches the bookshelf database and the
 * database of the book open in the player.
 */
public class DBController {

    private static DBController mInstance;

    /**
     * Set only in the constructor and never replaced afterwards.
     */
    private IDBManager mManager;

    private DBController(Context context) {
        mManager = new SqlDbManager(context);
        // every bookshelf call of the manager needs its bookshelf database in place
        mManager.initBookshelfDB(context);
    }

    /**
     * Created on the first call; the context of that call (its application context) is kept.
     */
    public static synchronized DBController getInstance(Context context) {
        if (mInstance == null) {
            Context appContext = context.getApplicationContext();
            mInstance = new DBController(appContext != null ? appContext : context);
        }
        return mInstance;
    }

    /**
     * Returns the same manager on every call.
     */
    public IDBManager getManager() {
        return mManager;
    }
}
