/*
 * Shows one TextView per item of an untyped list, asking getRowText for each row's text. A
 * subclass changes only that method or the row padding passed to the protected constructor.
 * setData does not call notifyDataSetChanged, so the caller refreshes the spinner after it.
 */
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
 * The other one-line list adapters (ClassAdapater, adapter.ClassSpinnerAdapter,
 * NoteEnterpriseItemCommentScreenAdapter) extend it and only change the row text or padding.
 */
public class ClassesSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ISharingSettingListner listener;
	private ArrayList<?> classes = new ArrayList<Object>();
	private int rowPaddingDp = 8;

	public ClassesSpinnerAdapter(Context context) {
		this.context = context;
	}

	public ClassesSpinnerAdapter(Context context, ISharingSettingListner listener) {
		this(context);
		this.listener = listener;
	}

	/**
	 * For subclasses: sets the row padding in dp instead of the default 8.
	 */
	protected ClassesSpinnerAdapter(Context context, int rowPaddingDp) {
		this(context);
		this.rowPaddingDp = rowPaddingDp;
	}

	public void setData(ArrayList<?> classes) {
		this.classes = classes != null ? classes : new ArrayList<Object>();
	}

	/** The text of one row; a class's name here. */
	protected String getRowText(Object item) {
		// Each item must be an IClass; any other item fails this cast when its row is drawn.
		return ((IClass) item).getName();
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
		// Padding and text are set on every call because a recycled view may come from another
		// row.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// dp to px by density, truncated: 8 dp at density 2.0 gives 16 px.
		int padding = (int) (rowPaddingDp * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(getRowText(classes.get(position)));
		return view;
	}
}
