/*
 * PopupWindow wrapped around an empty LinearLayout and sized to its content. It is focusable,
 * dismissible by touches outside it, and has a fully transparent ColorDrawable background (colour
 * 0).
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The small popup of actions the bookshelf shows beside a book; the screens keep one and
 * dismiss it when the screen turns or is left.
 */
public class QuickAction extends PopupWindow {

	public QuickAction(Context context) {
		super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
