/*
 * Holds one table-of-contents entry and its child entries, so entries form a tree in which each
 * node keeps its own ID, page, parent ID, title and type.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

public class TableOfContentVO {

	private int _tocid;
	private int _pageid;
	private int _parentid;
	private String _title;
	private String _type;
	private ArrayList<TableOfContentVO> _child;
	/**
	 * Returns the same value as getParentId.
	 */
	public int getParentKey()
	{
		return getParentId();
	}
	
	public ArrayList<TableOfContentVO> getChildren() {
		return _child;
	}

	public void setChildren(ArrayList<TableOfContentVO> _child) {
		this._child = _child;
	}

	public TableOfContentVO() {
		// -1 marks an ID, page or parent that has not been set yet. The child list starts empty,
		// so getChildren returns an empty list rather than null unless setChildren(null) is
		// called.
		_tocid = -1;
		_pageid = -1;
		_parentid = -1;
		_child = new ArrayList<TableOfContentVO>();
	}

	public int getTocId() {
		return _tocid;
	}

	public void setTocId(int _tocid) {
		this._tocid = _tocid;
	}

	public int getPageid() {
		return _pageid;
	}

	public void setPageid(int _pageid) {
		this._pageid = _pageid;
	}

	public int getParentId() {
		return _parentid;
	}

	public void setParentId(int _parentid) {
		this._parentid = _parentid;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public String getType() {
		return _type;
	}

	public void setType(String _type) {
		this._type = _type;
	}

}
