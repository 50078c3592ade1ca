package com.rentalio.customui.Standard;

/**
 * One ELPS (English language proficiency standards) resource listed under a chapter of the
 * book's table of contents.
 */
public class TableOfELPSVo {

	private long resourceID;
	private String resourceTitle;

	public long getResourceID() {
		return resourceID;
	}

	public void setResourceID(long resourceID) {
		this.resourceID = resourceID;
	}

	public String getResourceTitle() {
		return resourceTitle;
	}

	public void setResourceTitle(String resourceTitle) {
		this.resourceTitle = resourceTitle;
	}
}
