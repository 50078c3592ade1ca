package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * Spinner adapter of the user's classes in the sharing screens; each row shows the class name.
 */
public class ClassesSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ISharingSettingListner listener;
	private ArrayList<IClass> classes = new ArrayList<IClass>();

	public ClassesSpinnerAdapter(Context context) {
		this.context = context;
	}

	public ClassesSpinnerAdapter(Context context, ISharingSettingListner listener) {
		this(context);
		this.listener = listener;
	}

	public void setData(ArrayList<IClass> classes) {
		this.classes = classes != null ? classes : new ArrayList<IClass>();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(classes.get(position).getName());
		return view;
	}
}
