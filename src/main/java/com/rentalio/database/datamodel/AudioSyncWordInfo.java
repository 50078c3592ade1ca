package com.rentalio.database.datamodel;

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
}
