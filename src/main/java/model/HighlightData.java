/*
 * Holds one highlight entry: position and box coordinates, colour and shade strings, text, and
 * lists of related highlight and word-rectangle objects. Accessors cover the number, the page span
 * and the z-index, and other fields keep their defaults. toString shows only the number.
 */
package model;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.datamodel.WordRectVO;

import java.util.ArrayList;

public class HighlightData {
	private int number;
	private boolean active = false;
	private String caption = "";
	private int zIndex = 0;
	private String color = "0";
	private String shade = "0";
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	private int width = 0;
	private int height = 0;
	private int startX = 0;
	private int startY = 0;
	private int endX = 0;
	private String text = "";
	private int opacity = 0;
	/**
	 * Each instance starts with its own empty lists, so instances never share collections.
	 */
	private ArrayList<Object> objects = new ArrayList<Object>();
	private ArrayList<Object> items = new ArrayList<Object>();
	private ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
	private ArrayList<WordRectVO> wordRects = new ArrayList<WordRectVO>();
	/**
	 * Each instance gets its own BookmarkDate, whose date text starts unset.
	 */
	private BookmarkDate dateHelper = new BookmarkDate();
	private ArrayList<Object> extras = new ArrayList<Object>();

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/** The first and last page (chapter index, for a reflowable book) this entry spans. */
	private int startPage;
	private int endPage;

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	@Override
	public String toString() {
		// The number is shown in decimal, so 7 becomes "7". A list that renders this object shows
		// its number.
		return "" + number;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
