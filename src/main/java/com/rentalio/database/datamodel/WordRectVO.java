/*
 * Holds one word on a page: its text, word ID, page, paragraph and line IDs, line y and height, x
 * and width, and a RectF for its bounds. It only stores values, and the RectF it keeps is the same
 * object the caller passed in, not a copy.
 */
package com.rentalio.database.datamodel;

import android.graphics.RectF;

public class WordRectVO
{

	private String _wordText;
	private int _paraID;
	private int _lineID;
	private float _lineY;
	private float _lineH;
	/**
	 * Ordering and matching key: UserPageVO sorts its word list by this ID and compares it against
	 * highlight start and end indexes.
	 */
	private int _wordID;
	private float _wordX;
	private float _wordWidth;
	private int _pageID;
	/**
	 * Null until setRect is called; HighlightVO.getY reads the top of the first word's rect, so
	 * any word placed first in a highlight needs one.
	 */
	private RectF _rect;
	
	public int getParaID()
	{
		return _paraID;
	}
	
	public void setParaID(int paraID)
	{
		this._paraID = paraID;
	}
	
	public int getLineID()
	{
		return _lineID;
	}
	
	public void setLineID(int lineID)
	{
		this._lineID = lineID;
	}
	
	public float getLineY()
	{
		return _lineY;
	}
	
	public void setLineY(float lineY)
	{
		this._lineY = lineY;
	}
	
	public float getLineH()
	{
		return _lineH;
	}
	
	public void setLineH(float lineH)
	{
		this._lineH = lineH;
	}
	
	public int getWordID()
	{
		return _wordID;
	}
	
	public void setWordID(int wordID)
	{
		this._wordID = wordID;
	}
	
	public float getWordX()
	{
		return _wordX;
	}
	
	public void setWordX(float wordX)
	{
		this._wordX = wordX;
	}
	
	public float getWordWidth()
	{
		return _wordWidth;
	}
	
	public void setWordWidth(float wordWidth)
	{
		this._wordWidth = wordWidth;
	}

	public int getPageID() 
	{
		return _pageID;
	}

	public void setPageID(int mPageID)
	{
		this._pageID = mPageID;
	}

	public String getWordText()
	{
		return _wordText;
	}

	public void setWordText(String mWordText) 
	{
		this._wordText = mWordText;
	}

	public RectF getRect()
	{
		return _rect;
	}

	public void setRect(RectF rect) 
	{
		this._rect = rect;
	}

}
