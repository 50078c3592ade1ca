/*
 * Holds one read-along word's start and end cue points and its page rectangle, all filled from one
 * cursor row.
 */
package com.rentalio.database.datamodel;

import android.database.Cursor;
import android.graphics.RectF;

/**
 * One word (or line) of read-along audio: its cue points and the rectangle it covers on the page.
 */
public class AudioSyncWordInfo {

	public float startPoint;
	public float endPoint;
	public RectF rectWord;
	/**
	 * "start", "end" or "" for a word in the middle of a line.
	 */
	public String groupStatus = "";

	/** Fills the word from a row of a book's AudioSync table; the groupStatus column is optional. */
	public void readAudioSyncRow(Cursor cursor) {
		startPoint = cursor.getFloat(cursor.getColumnIndex("cueStartPoint"));
		endPoint = cursor.getFloat(cursor.getColumnIndex("cueEndPoint"));
		// The row gives x, y, width and height, and right and bottom add width and height to them:
		// x 10, y 20, w 30, h 5 gives left 10, top 20, right 40, bottom 25.
		RectF rect = new RectF();
		rect.left = cursor.getFloat(cursor.getColumnIndex("imgX"));
		rect.top = cursor.getFloat(cursor.getColumnIndex("imgY"));
		rect.right = rect.left + cursor.getFloat(cursor.getColumnIndex("imgW"));
		rect.bottom = rect.top + cursor.getFloat(cursor.getColumnIndex("imgH"));
		rectWord = rect;
		// getColumnIndex returns -1 for a missing column, and groupStatus then keeps its empty
		// default.
		if (cursor.getColumnIndex("groupStatus") != -1)
			groupStatus = cursor.getString(cursor.getColumnIndex("groupStatus"));
	}
}
