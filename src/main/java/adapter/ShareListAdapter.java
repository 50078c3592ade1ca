/*
 * Backs a checkable list of share targets: each row is a CheckedTextView whose bold face, check
 * mark and enabled state come from its SelectableItem, and the item's user id serves as the row
 * id.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import model.SelectableItem;

import java.util.ArrayList;

/**
 * List adapter of the users a note can be shared with: section rows (teachers, students) in bold,
 * user rows with a check mark that follows the item's selection; rows already shared are disabled.
 */
public class ShareListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SelectableItem> items;

	public ShareListAdapter(Context context, ArrayList<SelectableItem> items) {
		this.context = context;
		setItems(items);
	}

	public void setItems(ArrayList<SelectableItem> items) {
		// The caller's list is kept itself, not copied, and a null list becomes an empty one;
		// nothing is redrawn until notifyDataSetChanged is called.
		this.items = items != null ? items : new ArrayList<SelectableItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getUserID();
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled rows take no clicks in the list, and getView also shows them disabled.
		return items.get(position).isEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: new CheckedTextView(context);
		SelectableItem item = items.get(position);
		// Ten density-independent pixels on each side, e.g. 20 px at density 2.0 or 15 px at 1.5.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(item.getDisplayName());
		view.setTypeface(null, item.isSection() ? Typeface.BOLD : Typeface.NORMAL);
		// The off box is set first so a reused row that was checked loses its on box when its item
		// is not selected.
		view.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
		if (item.isSelected())
			view.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
		view.setChecked(item.isSelected());
		view.setEnabled(item.isEnabled());
		return view;
	}
}
