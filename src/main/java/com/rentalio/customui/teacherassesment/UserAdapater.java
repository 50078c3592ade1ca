/*
 * Shows one TextView per IUser and paints the row at the selected index light grey, all others
 * transparent. Neither setdata nor setSelected calls notifyDataSetChanged, so the caller refreshes
 * the list after either. An index outside the list marks nothing.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * List adapter of the students of the chosen class in the teacher review; the row of the student
 * whose annotations are shown is marked (-1: none).
 */
public class UserAdapater extends BaseAdapter {

	private Context context;
	private ArrayList<IUser> users = new ArrayList<IUser>();
	private int selected = -1;

	public UserAdapater(Context context) {
		this.context = context;
	}

	public void setdata(ArrayList<IUser> users) {
		this.users = users != null ? users : new ArrayList<IUser>();
	}

	public void setSelected(int position) {
		this.selected = position;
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
		// Ids are user ids, not positions.
		return users.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 10 dp at density 3.0 gives 30 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		IUser user = users.get(position);
		String name = user.getDisplayName();
		// With no display name, the row shows first and last name joined by one space.
		if (name == null || name.isEmpty()) {
			name = user.getFirstName() + " " + user.getLastName();
		}
		view.setText(name);
		// Set on every call so a recycled view does not keep another row's mark.
		view.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
		return view;
	}
}
