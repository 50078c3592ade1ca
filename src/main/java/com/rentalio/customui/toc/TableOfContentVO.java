/*
 * Holds one node of the contents tree and its child nodes as plain fields with getters and
 * setters, with no behaviour of its own.
 */
package com.rentalio.customui.toc;

import java.util.ArrayList;

/**
 * A node of a book's table of contents as the reader shows it: its title, type, page and folio,
 * its position label ("2.1"), the chapter file (base URL) and anchor it opens, and its children.
 */
public class TableOfContentVO {

	/**
	 * Both the page id and the parent id start at -1 until set.
	 */
	private int pageid = -1;
	private int parentId = -1;
	private String title;
	private String type;
	private String folioID;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String tocPosition = "";
	private String mAnchor;
	private String mBaseUrl;
	/**
	 * Starts as an empty list. setChildren replaces the list reference itself, so later changes to
	 * the passed list show through getChildren.
	 */
	private ArrayList<TableOfContentVO> children = new ArrayList<TableOfContentVO>();

	public ArrayList<TableOfContentVO> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<TableOfContentVO> children) {
		this.children = children;
	}

	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public String getTOCPosition() {
		return tocPosition;
	}

	/**
	 * Sets the value that getTOCPosition returns, even though the two names differ.
	 */
	public void setTOCDataPosition(String tocPosition) {
		this.tocPosition = tocPosition;
	}

	public String getmAnchor() {
		return mAnchor;
	}

	public void setmAnchor(String anchor) {
		mAnchor = anchor;
	}

	public String getmBaseUrl() {
		return mBaseUrl;
	}

	public void setmBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}
}
