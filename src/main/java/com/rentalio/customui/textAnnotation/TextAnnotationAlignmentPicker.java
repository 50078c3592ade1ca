/*
 * Shows a focusable, wrap-content popup holding a row of tappable text items, one for each ID in
 * itemIds, labelled from menuTexts and themed with the main colour and a given typeface. The
 * two-argument-plus factory builds the popup and then calls initialize, which inflates the layout
 * and fills the container. Each item's view ID is its item ID, so onClick forwards the tapped ID
 * to the callback from setAlignmentCallback, which has to be set before the popup is shown.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAnnotationAlignmentPicker extends PopupWindow implements View.OnClickListener {

	@SuppressWarnings("unused")
	private int alignment;
	protected Context context;
	private LinearLayout textViewsContainer;
	private onAlignmentCallback alignmentCallback;

	public TextAnnotationAlignmentPicker(Context context) {
		super(context);
		this.context = context;
		alignment = 5;

	}

	public static TextAnnotationAlignmentPicker newInstance(Context context) {
		return new TextAnnotationAlignmentPicker(context);
	}

	public void initialize(Context context, HashMap<Integer, String> menuTexts, ArrayList<Integer> itemIds, int alignmentTv,
			ThemeUserSettingVo themeVo, Typeface typeface) {
		alignment = alignmentTv;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.annotation_alignment_pciker, null);

		// A non-null background, together with setFocusable(true), lets a touch outside the popup
		// or the back key dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setContentView(layout);

		textViewsContainer = (LinearLayout) layout.findViewById(R.id.text_views_container);
		// White rounded box: eight radii of 20 give every corner the same curve, with a 1 px
		// border in the theme's main colour.
		textViewsContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 1,
				Color.parseColor(themeVo.getmKitabooMainColor())));
		for (int i = 0; i < itemIds.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(menuTexts.get(itemIds.get(i)));
			textView.setAllCaps(false);
			textView.setTypeface(typeface);
			textView.setTextColor(Color.parseColor(themeVo.getmKitabooMainColor()));
			// The item ID doubles as the view ID, and onClick reads it back and passes it on; a
			// tap on the view built from ID 3 reports 3.
			textView.setId(itemIds.get(i));
			textView.setTextSize(30);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(this);
			textViewsContainer.addView(textView);
			if (i != 0) {
				// Layout params only exist once addView has run, so the margin is set afterwards;
				// every item after the first gets 50 px of spacing on its left.
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
				lParams.leftMargin = 50;
				textView.setLayoutParams(lParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		alignmentCallback.onAlignmentBtnClicked(v.getId());

	}

	public interface onAlignmentCallback {
		public void onAlignmentBtnClicked(int alignment);
	}

	public void setAlignmentCallback(onAlignmentCallback alignmentCallback) {
		this.alignmentCallback = alignmentCallback;
	}

	public static TextAnnotationAlignmentPicker newInstance(Context context, HashMap<Integer, String> menuTexts, ArrayList<Integer> itemIds,
			int alignmentTv, ThemeUserSettingVo themeVo, Typeface typeface) {

		TextAnnotationAlignmentPicker tvp = newInstance(context);
		tvp.initialize(context, menuTexts, itemIds, alignmentTv, themeVo, typeface);

		return tvp;

	}
}
