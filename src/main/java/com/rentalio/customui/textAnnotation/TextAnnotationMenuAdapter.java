/*
 * Binds annotation menu entries into a RecyclerView, one row per ID in itemIds, with each label
 * looked up in menuTexts. A tap stores the tapped item's ID, reports it to the listener given to
 * setListener and rebinds every row. After that, the tapped entry is drawn filled with the theme's
 * main colour and white text, while the others show plain main-colour text.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAnnotationMenuAdapter extends RecyclerView.Adapter<TextAnnotationMenuAdapter.TextAnnotationViewHolder> {

	private HashMap<Integer, String> menuTexts;
	private ArrayList<Integer> itemIds;
	/**
	 * Holds the ID of the highlighted item, not its adapter position; -1 means no item is
	 * highlighted.
	 */
	private int currentItemPosition=-1;
	private ThemeUserSettingVo userSettings;
	private Typeface typeface;
	private TextAnnotationRecyclerItemClick itemClickListener;

	public TextAnnotationMenuAdapter(HashMap<Integer, String> menuTexts, ArrayList<Integer> itemIds, ThemeUserSettingVo userSettings, Typeface typeface) {
		super();
		this.menuTexts = menuTexts;
		this.itemIds = itemIds;
		this.userSettings = userSettings;
		this.typeface = typeface;
	}

	public class TextAnnotationViewHolder extends RecyclerView.ViewHolder {

		private TextView textView;

		public TextAnnotationViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.menu_text);
		}
	}

	@Override
	public int getItemCount() {
		return itemIds.size();
	}

	/**
	 * Resetting to -1 removes the highlight, but rows only redraw on their next bind, since
	 * nothing is notified here.
	 */
	public void setCurrentItemPosition () {
		currentItemPosition = -1;
	}
	public void setListener (TextAnnotationRecyclerItemClick itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public void onBindViewHolder(TextAnnotationViewHolder viewHolder, int index) {
		viewHolder.textView.setAllCaps(false);
		viewHolder.textView.setTypeface(typeface);
		viewHolder.textView.setText(menuTexts.get(itemIds.get(index)));
		viewHolder.textView.setTextColor(Color.parseColor(userSettings.getmKitabooMainColor()));
		// The tag carries the item ID to the click handler; with itemIds [7, 9], a tap on row 1
		// records 9.
		viewHolder.textView.setTag(itemIds.get(index));
		viewHolder.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentItemPosition = (Integer) v.getTag();
				// setListener must have been called before the first tap, because the listener is
				// called directly.
				itemClickListener.onAnnotationRecyclerItemClick((Integer) v.getTag());
				notifyDataSetChanged();
			}
		});

		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		if (currentItemPosition == itemIds.get(index)) {
			gd.setColor(Color.parseColor(userSettings.getmKitabooMainColor()));
			viewHolder.textView.setTextColor(viewHolder.textView.getContext().getResources().getColor(R.color.white));
		} else {
			viewHolder.textView.setTextColor(Color.parseColor(userSettings.getmKitabooMainColor()));
			// A null background clears any fill a recycled row kept from an earlier highlighted
			// item.
			gd = null;
		}
		viewHolder.textView.setBackground(gd);

	}

	@Override
	public TextAnnotationViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.text_annotation_menu_view, viewGroup, false);
		return new TextAnnotationViewHolder(view);
	}

}
