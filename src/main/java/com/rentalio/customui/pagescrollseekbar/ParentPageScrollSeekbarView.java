/*
 * Builds a fixed two-child vertical bar in code. Both constructors run init, which adds a
 * PageScrollSeekbar first and an empty, centred TextView second. Callers reach the two by index,
 * so the order of the two addView calls must not change.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reflowable reader's page-scroll bar: the scroll seek bar (child 0) with the text showing how
 * far the chapter is scrolled (child 1).
 */
public class ParentPageScrollSeekbarView extends LinearLayout {

	public ParentPageScrollSeekbarView(Context context) {
		super(context);
		init(context);
	}

	public ParentPageScrollSeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		PageScrollSeekbar seekbar = new PageScrollSeekbar(context);
		// Zero height with weight 1 lets the seek bar take all the height the text view leaves.
		addView(seekbar, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
		TextView percentView = new TextView(context);
		percentView.setGravity(Gravity.CENTER);
		addView(percentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
