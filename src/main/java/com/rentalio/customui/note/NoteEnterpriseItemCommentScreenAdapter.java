/*
 * Reuses ClassesSpinnerAdapter and overrides only how a row's text is made.
 */
package com.rentalio.customui.note;

import android.content.Context;

import com.rentalio.customui.sharingSetting.ClassesSpinnerAdapter;

/**
 * List adapter of the comments on a shared note, one row a comment (set with setData).
 */
public class NoteEnterpriseItemCommentScreenAdapter extends ClassesSpinnerAdapter {

	public NoteEnterpriseItemCommentScreenAdapter(Context context) {
		super(context);
	}

	/**
	 * String.valueOf gives "null" for a null item instead of throwing, and otherwise uses the
	 * item's toString.
	 */
	@Override
	protected String getRowText(Object item) {
		return String.valueOf(item);
	}
}
