/*
 * Maps a DbType to a manager: SQLite returns the shared SdkDatabaseManager for the context, and
 * any other value returns null, so callers must check for null once more types exist.
 */
package dbconfig;

import android.content.Context;

import com.rentalio.database.dbmanager.SdkDatabaseManager;

import dbapi.ReaderDatabaseManager;

/**
 * Makes the reader's database manager for a kind of database.
 */
public class DbFactory {

    public ReaderDatabaseManager createReaderManager(DbType type, Context context) {
        switch (type) {
            case SQLite:
                return SdkDatabaseManager.getInstance(context);
            default:
                return null;
        }
    }
}
