/*
 * Shows one row of a user picker for sharing: either a section header or a person's name, plus a
 * text box that shows a check text when the bound item is selected. setData binds a SelectableItem
 * and sets the name, box visibility, check text and row opacity from its flags.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import app.stickynote.TypefaceCache;

import model.SelectableItem;

public class EUsersListItemView extends FrameLayout {

	private LayoutInflater inflater;
	private Context context;
	private TextView nameView, checkBox;
	private View itemView;
	private SelectableItem data;
	private Typeface typeface;

	public EUsersListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadTypeface();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.ugc_users_list_item, this);
		nameView = itemView.findViewById(R.id.personName);
		nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getBackgroundColor()));
		checkBox = itemView.findViewById(R.id.checkBox);
		checkBox.setTypeface(typeface);
		checkBox.setAllCaps(false);
		checkBox.setBackgroundDrawable(Utils.getRectAngleDrawable(0, new float[]{0, 0,0,0,0,0,0,0}, 2, Color.parseColor(ThemeConfig.getInstance().getSidebarColor())));
		checkBox.setTextColor(Color.parseColor(ThemeConfig.getInstance().getBackgroundColor()));
	}

	/**
	 * Same font rule as the settings row: the configured font path when it is non-empty, otherwise
	 * the bundled fallback font file name.
	 */
	private void loadTypeface() {
		String path = com.rentalio.commons.utils.Utils.getFontFilePath() ;
		if(path!=null && !path.isEmpty()){
			typeface = TypefaceCache.loadTypeface(context, path);
		}else{
			typeface = TypefaceCache.loadTypeface(context, "kitabooread.ttf");
		}
		
	}

	public SelectableItem getData() {
		return data;
	}

	public void setData(SelectableItem data) {
		this.data = data;
		// Section rows get a zero-width weighted layout so the name takes its share of the row
		// width by weight, show the display name in the sidebar color and always show the box.
		if (data.isSection()) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 8);
			params.gravity = 19;
			params.setMargins(0, 0, 0, 0);

			nameView.setLayoutParams(params);
			nameView.setText(data.getDisplayName());
			nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance().getSidebarColor()));
			checkBox.setVisibility(View.VISIBLE);
		} else {
			// Person rows show first and last name joined by a space; the box is hidden only when
			// the role name is exactly INSTRUCTOR.
			nameView.setText(data.getFirstName() + " " + data.getLastName());
			if ("INSTRUCTOR".equals(data.getRoleName())) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
		}

		// A selected item shows the check text, and if it is also disabled the whole row is drawn
		// at half opacity; an unselected item clears the text and returns to full opacity.
		if (this.data.isSelected()) {
			checkBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
			this.data.setSelected(true);
			if (!this.data.isEnabled()) {
				setAlpha(0.5f);
			}

		} else {
			checkBox.setText("");
			setAlpha(1);
			this.data.setSelected(false);
		}

	}
}
