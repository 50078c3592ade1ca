/*
 * Holds one resource linked from the book: its ID, name, title, URL, link type, icon URL,
 * properties, folio number, chapter and page. compareTo sorts by page ID and breaks ties by name
 * ignoring case, so sorting a list groups resources page by page, with each page's resources in
 * alphabetical order.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IDestroyable;

public class TableOfResourceVo implements IDestroyable, Comparable<TableOfResourceVo> {

	
	private long _resourceID;
	private String _parentid;
	private String _resourceName;
	private String _properties;
	private String _url;
	private String _resourceTitle;
	private LinkVO.LinkType _type;
	private String mIconUrl;
	private String folioNo, chaptername;
	private int pageID;
	/**
	 * Starts at NONE. This field is assigned nowhere else in the class, so getMarkupIconType
	 * always returns NONE.
	 */
	private com.rentalio.commons.datamodel.LinkVO.LinkMarkupType markupIconType = com.rentalio.commons.datamodel.LinkVO.LinkMarkupType.NONE;
	
	public long getResourceID() {
		return _resourceID;
	}

	public void setResourceID(long _resourceID) {
		this._resourceID = _resourceID;
	}

	public LinkVO.LinkType getType() {
		return _type;
	}

	public void setType(LinkVO.LinkType _type) {
		this._type = _type;
	}

	public String getResourceTitle() {
		return _resourceTitle;
	}

	public void seResourceTitle(String _resourceTitle) {
		this._resourceTitle = _resourceTitle;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String _url) {
		this._url = _url;
	}

	public String getResourceName() {
		return _resourceName;
	}

	public void setResourceName(String _resourceName) {
		this._resourceName = _resourceName;
	}

	public String getParentid() {
		return _parentid;
	}

	public void setParentid(String _parentid) {
		this._parentid = _parentid;
	}

	@Override
	public void destroy() {

		// destroy clears the ID, parent, name, URL, title and type. The icon URL, properties,
		// folio number, chapter name and page ID keep their values.
		_resourceID=0;
		_parentid=null;
		_resourceName=null;
		_url=null;
		_resourceTitle=null;
		_type=null;
		
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getFolioNo() {
		return folioNo;
	}

	public void setFolioNo(String folioNo) {
		this.folioNo = folioNo;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getProperties() {
		return _properties;
	}

	public void setProperties(String properties) {
		this._properties = properties;
	}
	@Override
	public int compareTo(TableOfResourceVo another) {
		int ret;
		// Compares the int page IDs as doubles, which is exact for every int value. For example,
		// pages 3 and 7 give a negative result, so page 3 sorts first.
		ret = Double.compare(this.getPageID(), another.getPageID());
		if (ret == 0) {
			// Used only when the pages are equal; "Map" and "map" then compare as 0. Throws
			// NullPointerException if either resource's name is null, as it is before
			// setResourceName or after destroy.
			ret = this.getResourceName().compareToIgnoreCase(another.getResourceName());
		}

		return ret;
	}



	/** The markup icon of the resource; NONE when it is no markup. */
	public com.rentalio.commons.datamodel.LinkVO.LinkMarkupType getMarkupIconType() {
		return markupIconType;
	}
}
