/*
 * Shows one row of a sharing settings list: a name and two tappable text boxes, one for sharing
 * with the user and one for receiving from them. The constructor inflates the row, loads the
 * reader font and styles both boxes with theme colors. Each tap on a box goes through onClick to
 * toggleOption, which flips the matching flag on the held SelectableItem and either shows the
 * check text or clears it.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import app.stickynote.TypefaceCache;

import model.SelectableItem;

public class ESettingListItem extends FrameLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	private TextView nameView, shareCheckBox, receiveCheckBox;
	private View itemView;
	private SelectableItem listener;
	private Typeface typeface;
	public ESettingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called before the checkboxes are styled because they take the typeface it sets; the
		// context field is assigned first so the loader receives it.
		this.context = context;
		getReaderTypeface();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.settings_list_item, this);
		nameView = itemView.findViewById(R.id.personName);
		shareCheckBox = itemView.findViewById(R.id.sharecheckBox);
		shareCheckBox.setTypeface(typeface);
		shareCheckBox.setAllCaps(false);
		shareCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		shareCheckBox.setOnClickListener(this);
		receiveCheckBox = itemView.findViewById(R.id.recievecheckBox);
		receiveCheckBox.setTypeface(typeface);
		receiveCheckBox.setAllCaps(false);
		receiveCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
		receiveCheckBox.setOnClickListener(this);
		nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance().getBackgroundColor()));
		shareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(0, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(ThemeConfig.getInstance().getSidebarColor())));
		receiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(0, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(ThemeConfig.getInstance().getSidebarColor())));
		// These replace the checkbox text color set just after inflation, so both boxes start in
		// the theme background color; toggleOption switches a box to the sidebar color when it is
		// turned on.
		receiveCheckBox.setTextColor(Color.parseColor(ThemeConfig.getInstance().getBackgroundColor()));
		shareCheckBox.setTextColor(Color.parseColor(ThemeConfig.getInstance().getBackgroundColor()));



	}

	/**
	 * Marks the item as acted on first, then reads the current flag from the item rather than from
	 * the box text. With sharing off, one tap sets the check text and turns the flag on; a second
	 * tap clears the text and turns it off. The receive box works the same way with its own flag.
	 */
	private void toggleOption(TextView itemView) {
		listener.setActionTaken(true);

		if (itemView.equals(shareCheckBox)) {
			if (listener.ishighlightSharedWithUser()) {
				itemView.setText("");
				listener.sethighlightSharedWithUser(false);
			} else {
				itemView.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				itemView.setTextColor(Color.parseColor(ThemeConfig.getInstance().getSidebarColor()));
				listener.sethighlightSharedWithUser(true);
			}
		} else if (itemView.equals(receiveCheckBox)) {
			if (listener.ishighlightRecieveWithUser()) {
				itemView.setText("");
				listener.sethighlightRecieveWithUser(false);
			} else {
				itemView.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				itemView.setTextColor(Color.parseColor(ThemeConfig.getInstance().getSidebarColor()));
				listener.sethighlightRecieveWithUser(true);
			}
		}
	}

	/**
	 * Uses the configured font file path when it is non-null and non-empty, otherwise the bundled
	 * fallback font file name.
	 */
	private void getReaderTypeface() {
		String path = com.rentalio.commons.utils.Utils.getFontFilePath() ;
		if(path!=null && !path.isEmpty()){
			typeface = TypefaceCache.loadTypeface(context, path);
		}else{
			typeface = TypefaceCache.loadTypeface(context, "kitabooread.ttf");
		}
	}
	@Override
	public void onClick(View view) {

		// Only the two boxes register this listener; the TextView check keeps the cast into
		// toggleOption from failing.
		if (view instanceof TextView) {
			toggleOption((TextView) view);
		}

	}

}
