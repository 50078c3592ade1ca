/*
 * Adds three public fields to the database word record; wordId starts as an empty string, and
 * groupId and linkId start at 0.
 */
package com.rentalio.commons.datamodel;

/**
 * One word of a read-along audio link as the reader keeps it: the stored cue points and rectangle,
 * the sentence group it belongs to, its word id and the link it is read by.
 */
public class AudioSyncWordInfo extends com.rentalio.database.datamodel.AudioSyncWordInfo {

	public int groupId;
	public String wordId = "";
	public long linkId;
}
