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
    public void perBookDatabaseKeepsWhatIsWrittenToIt() {
        PlayerDBHandler handler = new PlayerDBHandler(RuntimeEnvironment.getApplication(), "book42.db");
        SQLiteDatabase db = handler.getDBObject(1);
        assertFalse(db.isReadOnly());
        db.execSQL("create table if not exists " + PlayerDBHandler.PAGES_TABLE + " ("
                + PlayerDBHandler.PAGEID + " integer, " + PlayerDBHandler.PAGE_TEXT + " text)");
        ContentValues row = new ContentValues();
        row.put(PlayerDBHandler.PAGEID, 3);
        row.put(PlayerDBHandler.PAGE_TEXT, "chapter one");
        db.insert(PlayerDBHandler.PAGES_TABLE, null, row);

        try (Cursor c = handler.getDBObject(0).rawQuery("select " + PlayerDBHandler.PAGE_TEXT + " from "
                + PlayerDBHandler.PAGES_TABLE + " where " + PlayerDBHandler.PAGEID + " = ?", new String[]{"3"})) {
            assertTrue(c.moveToFirst());
            assertEquals("chapter one", c.getString(0));
        }
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("book42.db").exists());
    }
}
