/*
 * Holds one search hit as strings: the page number, the display number, the chapter name and the
 * page's text.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IDestroyable;

public class SearchItemVO implements IDestroyable {

	private String _pageNumber;
	private String _displayNumber;
	private String _chapterName;
	private String _pageTextData;

	public SearchItemVO() {

		// The page text starts as an empty string, so a new item returns "" rather than null
		// before set_pageTextData is called. The other fields stay null until they are set.
		_pageTextData = "";
	}

	public void set_pageNumber(String pagenumber) {
		this._pageNumber = pagenumber;
	}

	public String get_pageNumber() {
		return _pageNumber;
	}

	public void set_pageTextData(String pageTextData)
	{
		this._pageTextData = pageTextData;
	}
	
	public String get_pageTextData()
	{
		return _pageTextData;
	}
	
	public String get_displayNumber() {
		return _displayNumber;
	}

	public void set_displayNumber(String _displayNumber) {
		this._displayNumber = _displayNumber;
	}

	public String get_chapterName() {
		return _chapterName;
	}

	public void set_chapterName(String _chapterName) {
		this._chapterName = _chapterName;
	}

	@Override
	public void destroy() {
		// destroy nulls only the page text and page number; the display number and chapter name
		// keep their values.
		_pageTextData=null;
		_pageNumber=null;
	}

}
