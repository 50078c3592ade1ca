/*
 * Read-only view of one tracked page. It holds the time spent and access time as text, the links
 * opened on the page, and counts of notes and highlights created, shared and received, with
 * important and normal highlights counted apart.
 */
package com.rentalio.database.interfaces;

import com.rentalio.database.datamodel.LinkVO;

import java.util.ArrayList;

/**
 * The analytics of one visited page: time spent, resources opened and UGC counts.
 */
public interface IPageTrackingVO {

	public String getTimeSpent();

	public String getAccessTimestamp();

	public ArrayList<LinkVO> getResourcesOpened();

	public int getTotalNotesCreated();

	public int getTotalImpHightlightCreated();

	public int getTotalNormalHightlightCreated();

	public int getTotalNotesShared();

	public int getTotalNotesReceived();

	public int getTotalHighlightsShared();

	public int getTotalHighlightsReceived();

	public int getTotalImpHighlightsShared();

	public int getTotalImpHighlightsReceived();

	public String getDateTime();
}
