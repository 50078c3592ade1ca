package com.rentalio.database.dbfactory;

import android.content.Context;

import dbapi.ReaderDatabaseManager;
import dbconfig.DbFactory;
import dbconfig.DbType;

public class DBController {


    //Singleton instance
    private static DBController mInstance;


    private ReaderDatabaseManager readerDbManager;
    private DbFactory dbFactory;
    private DbType _type = DbType.SQLite;
    private Context mContext;

    /**
     * Private Constructor
     */
    private DBController(Context mContext) {
        this.mContext = mContext;
        dbFactory = new DbFactory();
        readerDbManager = dbFactory.createReaderManager(_type, mContext);
    }


    /**
     * Return Instance of Singleton Class object
     *
     * @param context Context of Activity OR Application
     * @return DBController object
     */
    public static DBController getInstance(Context context) {
        // Created lazily on first call. The context from that first call is kept, and contexts
        // passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new DBController(context);
        }
        return mInstance;

    }

    public ReaderDatabaseManager getManager() {
        return readerDbManager;
    }
}
