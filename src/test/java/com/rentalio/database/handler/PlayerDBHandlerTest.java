/*
 * Checks that PlayerDBHandler creates a per-book database, with its pages table, the first time it
 * is opened under a given name. A row is written through the writable handle from getDBObject(1)
 * and read back through getDBObject(0). The test then confirms the file exists in the
 * application's database folder, which Robolectric gives a fresh application for each run.
 */
package com.rentalio.database.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerDBHandlerTest {

    @Test
    public void perBookDatabaseHasItsSchemaOnFirstOpen() {
        PlayerDBHandler handler = new PlayerDBHandler(RuntimeEnvironment.getApplication(), "book42.db");
        // The argument 1 must give a writable handle; the insert below depends on that, and the
        // assertion checks it first.
        SQLiteDatabase db = handler.getDBObject(1);
        assertFalse(db.isReadOnly());
        ContentValues row = new ContentValues();
        row.put(PlayerDBHandler.PAGEID, 3);
        row.put(PlayerDBHandler.DISPLAY_NAME, "iii");
        db.insert(PlayerDBHandler.PAGES_TABLE, null, row);

        try (Cursor c = handler.getDBObject(0).rawQuery("select " + PlayerDBHandler.DISPLAY_NAME + " from "
                + PlayerDBHandler.PAGES_TABLE + " where " + PlayerDBHandler.PAGEID + " = ?", new String[]{"3"})) {
            assertTrue(c.moveToFirst());
            assertEquals("iii", c.getString(0));
        }
        // The file check shows the database is kept on disk under the name passed to the handler,
        // not only in memory.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("book42.db").exists());
    }
}
