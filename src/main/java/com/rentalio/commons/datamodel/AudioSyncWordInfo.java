package com.rentalio.commons.datamodel;

import android.graphics.Rect;

/**
 * One word of a read-along audio link: its cue points (seconds), the rectangle it covers on the
 * page, the sentence group it belongs to, its word id and the link it is read by.
 */
public class AudioSyncWordInfo {

	public float startPoint;
	public float endPoint;
	public Rect rectWord;
	public int groupId;
	public String wordId = "";
	public long linkId;
}
