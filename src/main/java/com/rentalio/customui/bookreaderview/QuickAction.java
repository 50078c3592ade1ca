package com.rentalio.customui.bookreaderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalio.customui.popup.HighlightPopupWindow;

/**
 * A small popup shown at a point of the page or under a view: an alert layout (setAlertLayout)
 * between an up arrow (shown when the popup is below its anchor) and a down arrow.
 */
public class QuickAction extends HighlightPopupWindow {

	private final LinearLayout root;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private final FrameLayout container;
	private boolean protractorActive;

	public QuickAction(Context context) {
		super(context);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		arrowUp = new ImageView(context);
		arrowDown = new ImageView(context);
		container = new FrameLayout(context);
		root.addView(arrowUp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(arrowDown, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		arrowDown.setVisibility(View.GONE);
		dialog.setContentView(root);
	}

	public void setAlertLayout(int layoutId) {
		container.removeAllViews();
		LayoutInflater.from(context).inflate(layoutId, container, true);
		setContentView(root);
	}

	public ImageView getArrowUp() {
		return arrowUp;
	}

	public ImageView getArrowDown() {
		return arrowDown;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public boolean isProtractorActive() {
		return protractorActive;
	}

	public void setProtractorActive(boolean protractorActive) {
		this.protractorActive = protractorActive;
	}

	/**
	 * Shows the popup with its top-left corner at the rectangle's top-left (page coordinates on
	 * screen), the up arrow pointing at it.
	 */
	public void show(RectF rect) {
		arrowUp.setVisibility(View.VISIBLE);
		arrowDown.setVisibility(View.GONE);
		setAnchor((int) rect.left, (int) rect.top);
	}

	/**
	 * Shows the popup under the anchor view, the up arrow pointing at it. The second view, when
	 * given, is the icon beside the anchor and the popup starts at its left edge.
	 */
	public void show(View anchor, View besideAnchor) {
		int[] location = new int[2];
		View leftView = besideAnchor != null ? besideAnchor : anchor;
		anchor.getLocationOnScreen(location);
		int y = location[1] + anchor.getHeight();
		leftView.getLocationOnScreen(location);
		arrowUp.setVisibility(View.VISIBLE);
		arrowDown.setVisibility(View.GONE);
		setAnchor(location[0], y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void clearHighlightSelection() {
		// a quick action popup holds no highlight selection
	}
}
