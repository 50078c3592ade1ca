/*
 * Builds the overlay at run time. Each help entry gets one white TextView for its icon, placed at
 * the entry's own pixel position, and one for its text, laid out relative to that icon. The
 * entries are sorted left to right first, so a running top edge can carry over from one text to
 * the next. A tap on the root and Back both end the screen through closeHelp, so the caller always
 * gets RESULT_OK with closeMainLayout set to true.
 */
package com.rentalio.kitaboocloud.helpscreen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.HelpVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Help overlay over a screen: each HelpVo of the "coll" extra (a map holding the list under key 0)
 * shows its icon at the place it has on the screen below, with the text that explains it. A tap
 * closes it and answers the caller with "closeMainLayout" so the screen below takes its normal
 * look again; the shelf's help ("HELPSCREEN_TYPE" "BookShelf") also marks "sync_bookshelf", so the
 * shelf sends the seen state to the server (BookShelfActivity.syncHelpScreenData).
 */
public class HelpScreenActivity extends AppCompatActivity {

	/**
	 * A gap in raw pixels, not dp. It separates an icon from its text and one stacked text from
	 * the next, and it is kept free at the screen's right edge.
	 */
	private static final int TEXT_MARGIN = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen_overlay);
		FrameLayout items = (FrameLayout) findViewById(R.id.help_items);
		ArrayList<HelpVo> helpList = getHelpList(getIntent());
		Typeface iconFont = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int nextTextTop = 0;
		// the icons report in no fixed order: their texts are laid out from the leftmost icon on
		Collections.sort(helpList, new Comparator<HelpVo>() {
			@Override
			public int compare(HelpVo a, HelpVo b) {
				// Collections.sort is stable, so entries with the same x keep their order in the
				// list.
				return Integer.compare(a.getScreenX(), b.getScreenX());
			}
		});
		for (HelpVo help : helpList) {
			TextView icon = new TextView(this);
			icon.setText(help.getIconText());
			icon.setTextColor(Color.WHITE);
			// The size is taken in pixels, with no scaling for display density.
			icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, help.getIconTextSize());
			// centred in its box, as the shelf's icon is in its view
			icon.setGravity(Gravity.CENTER);
			if (help.isIconFont() && iconFont != null) {
				icon.setTypeface(iconFont);
			}
			// A recorded width or height of 0 or less makes the icon wrap its content instead.
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(help.getWidth() > 0 ? help.getWidth() : FrameLayout.LayoutParams.WRAP_CONTENT,
					help.getHeight() > 0 ? help.getHeight() : FrameLayout.LayoutParams.WRAP_CONTENT);
			iconParams.leftMargin = help.getScreenX();
			iconParams.topMargin = help.getScreenY();
			items.addView(icon, iconParams);

			TextView text = new TextView(this);
			text.setText(help.getTextResId());
			text.setTextColor(Color.WHITE);
			// The text stands under its icon: in the screen's right half it ends at the icon's right
			// edge, else it starts at the icon's left edge. Each text is below the one of the icon
			// to its left, so the texts of icons side by side step down and don't run over each other.
			int iconRight = Math.min(help.getScreenX() + help.getWidth(), screenWidth - TEXT_MARGIN);
			boolean rightHalf = iconRight > screenWidth / 2;
			int textWidth = rightHalf ? iconRight : screenWidth - TEXT_MARGIN - help.getScreenX();
			text.setGravity(rightHalf ? Gravity.END : Gravity.START);
			// The text is measured before it is added, so its height is known here; the next
			// text's top depends on it.
			text.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
			textParams.leftMargin = rightHalf ? 0 : help.getScreenX();
			// Under a short icon, a text still drops below the previous text if that one ends
			// lower.
			textParams.topMargin = Math.max(help.getScreenY() + help.getHeight() + TEXT_MARGIN, nextTextTop);
			nextTextTop = textParams.topMargin + text.getMeasuredHeight() + TEXT_MARGIN;
			items.addView(text, textParams);
		}
		findViewById(R.id.help_screen_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeHelp();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private ArrayList<HelpVo> getHelpList(Intent intent) {
		// Missing extras, a value of another type or no list under key 0 all give an empty list.
		// The overlay then shows nothing, but a tap still closes it.
		Object coll = intent.getExtras() != null ? intent.getExtras().getSerializable("coll") : null;
		if (coll instanceof HashMap && ((HashMap<Integer, ArrayList<HelpVo>>) coll).get(0) != null) {
			return ((HashMap<Integer, ArrayList<HelpVo>>) coll).get(0);
		}
		return new ArrayList<HelpVo>();
	}

	private void closeHelp() {
		if ("BookShelf".equals(getIntent().getStringExtra("HELPSCREEN_TYPE"))) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "sync_bookshelf", true);
		}
		Intent result = new Intent();
		result.putExtra("closeMainLayout", true);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back closes the screen through closeHelp with the same result as
		// a tap.
		closeHelp();
	}
}
