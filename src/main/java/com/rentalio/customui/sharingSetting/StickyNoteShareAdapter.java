/*
 * Maps each ListItemUserDAO to a CheckedTextView whose text, weight, check mark and enabled state
 * are read from the user on every getView. A change made to a user therefore shows once the list
 * view redraws that row. The list is held by reference and setData does not notify, so the caller
 * refreshes after replacing it.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.rentalio.kitaboocloud.datamodel.ListItemUserDAO;

import java.util.ArrayList;

/**
 * List adapter of the users a note can be shared with: section rows in bold, user rows with a
 * check mark that follows the row's selection; rows already shared are disabled.
 */
public class StickyNoteShareAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListItemUserDAO> users;

	public StickyNoteShareAdapter(Context context, ArrayList<ListItemUserDAO> users) {
		this.context = context;
		setData(users);
	}

	public void setData(ArrayList<ListItemUserDAO> users) {
		this.users = users != null ? users : new ArrayList<ListItemUserDAO>();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the users' ids, not positions.
		return users.get(position).getUserID();
	}

	@Override
	public boolean isEnabled(int position) {
		// A disabled row takes no clicks in the list, and getView disables its view to match.
		return users.get(position).isEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: new CheckedTextView(context);
		ListItemUserDAO user = users.get(position);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(user.getDisplayName());
		view.setTypeface(null, user.isSection() ? Typeface.BOLD : Typeface.NORMAL);
		// The box image and the checked state both follow isSelected, so they cannot disagree.
		view.setCheckMarkDrawable(user.isSelected() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		view.setChecked(user.isSelected());
		view.setEnabled(user.isEnabled());
		return view;
	}
}
