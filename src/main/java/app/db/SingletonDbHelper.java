/*
 * Opens a SQLite database under a caller-given name at version 1 but creates and migrates no
 * tables, because onCreate and onUpgrade are empty. The first getInstance call fixes the name for
 * the one shared helper, and later names are ignored. getDatabase returns a writable handle for
 * mode 1 and a readable one otherwise.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SingletonDbHelper extends SQLiteOpenHelper {
    private static SingletonDbHelper instance = null;

    private SingletonDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    public static synchronized SingletonDbHelper getInstance(Context context, String dbName) {
        if (instance == null) {
            // Only the application context is kept, so the helper holds no reference to the
            // caller's Context.
            instance = new SingletonDbHelper(context.getApplicationContext(), dbName);
        }
        return instance;

    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase getDatabase(int mode) {
        if (mode == 1) {
            return this.getWritableDatabase();
        } else {
            return this.getReadableDatabase();
        }
    }
}
