package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * List adapter of the teacher's classes in the teacher review; each row shows the class name.
 */
public class ClassAdapater extends BaseAdapter {

	private Context context;
	private ArrayList<IClass> classes = new ArrayList<IClass>();

	public ClassAdapater(Context context) {
		this.context = context;
	}

	public void setdata(ArrayList<IClass> classes) {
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
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(classes.get(position).getName());
		return view;
	}
}
