/*
 * A vertical LinearLayout built entirely in code: a cover ImageView at a fixed height above a
 * title TextView of at most two lines. The constructor stores the book but shows nothing. setData
 * fills the title and cover and replaces the stored book, which getData returns. setEditMode only
 * changes the whole tile's opacity.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * A book tile of the older bookshelf's category grids: the cover and the title, dimmed while the
 * shelf is in edit mode. The book it shows is what BookDragListener moves between categories.
 */
public class BookView extends LinearLayout {

	private IBook mBook;
	private final ImageView mCover;
	private final TextView mTitle;
	private final LrImageLoader mImageLoader;

	public BookView(Context context, BookState state, IBook book) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Kept for getData. setData must still be called before the tile shows this book.
		mBook = book;
		mImageLoader = new LrImageLoader(context);
		mCover = new ImageView(context);
		mCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 140 dp in pixels, truncated to an int; for example, 280 px at density 2.0.
		int coverHeight = (int) (140 * context.getResources().getDisplayMetrics().density);
		addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, coverHeight));
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setMaxLines(2);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setData(IBook book) {
		mBook = book;
		mTitle.setText(book.getBookTitle());
		// The cover request passes the book ID and thumbnail URI, with R.drawable.placeholder as
		// the drawable argument.
		mImageLoader.display(book.getBookID(), book.getThumbURI(), mCover, R.drawable.placeholder);
	}

	public IBook getData() {
		return mBook;
	}

	public void setEditMode(boolean editMode) {
		// Edit mode draws the tile at 60% opacity and normal mode at full opacity.
		setAlpha(editMode ? 0.6f : 1f);
	}
}
