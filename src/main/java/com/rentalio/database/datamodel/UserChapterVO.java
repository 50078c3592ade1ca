/*
 * Groups what one chapter holds: its name and position in a list, its bookmarks, its linked
 * resources, a single resource object, and its ELPS resources.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

public class UserChapterVO {

	private String _mChapterName;
	private int _mPostion;
	private ArrayList<BookMarkVO> _mBookMarkList;
	private ArrayList<TableOfResourceVo> resourcelist;
	private TableOfResourceVo resourceObj;
	/**
	 * Only the ELPS list is created with the object. The bookmark and resource lists stay null
	 * until their setters are called, so callers must check them before use.
	 */
	private ArrayList<com.rentalio.customui.Standard.TableOfELPSVo> elpsResourcelist = new ArrayList<>();
	
	public String getChapterName() {
		return _mChapterName;
	}

	public void setChapterName(String _mChapterName) {
		this._mChapterName = _mChapterName;
	}

	public int getPostion() {
		return _mPostion;
	}

	public void setPostion(int _mPostion) {
		this._mPostion = _mPostion;
	}

	/**
	 * Returns the stored list itself, so changing the result changes this chapter's bookmarks.
	 */
	public ArrayList<BookMarkVO> getBookMarkList() {
		return _mBookMarkList;
	}

	public void setBookMarkList(ArrayList<BookMarkVO> _mBookMarkList) {
		this._mBookMarkList = _mBookMarkList;
	}

	public ArrayList<TableOfResourceVo> getResourcelist() {
		return resourcelist;
	}

	public void setResourcelist(ArrayList<TableOfResourceVo> resourcelist) {
		this.resourcelist = resourcelist;
	}

	
	

	/** The resource that stands for the chapter itself, or null. */
	public TableOfResourceVo getResourceObj() {
		return resourceObj;
	}

	/** The chapter's ELPS resources. */
	public ArrayList<com.rentalio.customui.Standard.TableOfELPSVo> getELPSResourcelist() {
		return elpsResourcelist;
	}
}
