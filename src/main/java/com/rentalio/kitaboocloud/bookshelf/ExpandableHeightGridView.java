/*
 * A GridView that can size itself to its full content height instead of scrolling. When expanded,
 * it measures with an AT_MOST height as large as a measure spec can carry, then writes the
 * measured height into its layout params, so a surrounding scroll container does the scrolling. It
 * also carries a category id and that category's book list. The list is fed, along with the edit
 * flag, into the grid's own BaseGridAdapter, and callers read both back.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * The grid of one category's books on the older bookshelf. It sits inside the scrolling category
 * list, so when expanded it measures to its full height instead of scrolling on its own. It keeps
 * the category it shows and that category's books (read back by BookDragListener when a book is
 * dropped on it).
 */
public class ExpandableHeightGridView extends GridView {

	private boolean mExpanded = false;
	private long mCategoryID;
	private ArrayList<? extends IBook> mBookColl;
	/**
	 * One adapter per grid, reused by every setBookColl call.
	 */
	private final BaseGridAdapter mGridAdapter = new BaseGridAdapter();

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// the largest height a measure spec can carry: all rows are laid out
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Storing the measured height makes the parent give the grid its full content height;
			// the layout params exist once the grid has a parent.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setCategoryID(long categoryID) {
		mCategoryID = categoryID;
	}

	public long getCategoryID() {
		return mCategoryID;
	}

	/**
	 * Shows the books of the category, in edit mode when the shelf is being edited.
	 */
	public void setBookColl(ArrayList<? extends IBook> bookColl, CategoryExpandableAdapter categoryAdapter,
							boolean isEditable, OnDeleteActionListner onDeleteActionListner) {
		mBookColl = bookColl;
		mGridAdapter.setData(bookColl);
		mGridAdapter.setEditmode(isEditable);
		// The same adapter instance is set again on each call, so the grid rebinds to the new
		// data.
		setAdapter(mGridAdapter);
	}

	public ArrayList<? extends IBook> getBookColl() {
		return mBookColl;
	}

	/**
	 * Redraws the rows after the stored list has changed in place.
	 */
	public void notifyDataSetChanged() {
		mGridAdapter.notifyDataSetChanged();
	}
}
