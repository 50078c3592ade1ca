/*
 * Builds every row afresh from the user list. A section row is only a bold title; a member row
 * adds two check boxes that write straight into the ListItemUserDAO. Because those objects are the
 * caller's, the caller reads the chosen settings back from its own list. setData replaces the list
 * without notifying, so the caller refreshes the list view.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.datamodel.ListItemUserDAO;

import java.util.ArrayList;

/**
 * List adapter of the sharing settings: one row a class member, with a "share" box (my highlights
 * go to this user) and a "receive" box (this user's highlights come to me); section rows carry
 * only the title.
 */
public class UGCSharingSettingAdapter extends BaseAdapter {

	private Context context;
	private ISharingSettingListner listener;
	private ArrayList<ListItemUserDAO> users = new ArrayList<ListItemUserDAO>();
	private ThemeUserSettingVo themeSettings;

	public UGCSharingSettingAdapter(Context context, ISharingSettingListner listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(ArrayList<ListItemUserDAO> users, ThemeUserSettingVo themeSettings) {
		this.users = users != null ? users : new ArrayList<ListItemUserDAO>();
		this.themeSettings = themeSettings;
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
		return users.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemUserDAO user = users.get(position);
		// convertView is never reused, so a check box listener can never be left bound to another
		// row's user.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);

		TextView name = new TextView(context);
		name.setText(user.getDisplayName());
		// Width 0 with weight 1 lets the name take the width the boxes leave.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (user.isSection()) {
			name.setTypeface(null, Typeface.BOLD);
			// Section rows end here, with no boxes.
			return row;
		}

		CheckBox share = new CheckBox(context);
		// The state is set before the listener is attached, so the initial value is not written
		// back into the user.
		share.setChecked(user.ishighlightSharedWithUser());
		share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs on each tap and changes the user object at once.
				user.sethighlightSharedWithUser(isChecked);
			}
		});
		row.addView(share);

		CheckBox receive = new CheckBox(context);
		// Same order as the share box; each box edits only its own flag.
		receive.setChecked(user.ishighlightRecieveWithUser());
		receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				user.sethighlightRecieveWithUser(isChecked);
			}
		});
		row.addView(receive);
		return row;
	}
}
