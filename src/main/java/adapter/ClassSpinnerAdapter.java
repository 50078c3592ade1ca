package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.ListState;

import java.util.ArrayList;

/**
 * Spinner adapter of the user's classes in the note sharing popup; each row shows the class name
 * (kept as the ListState's query).
 */
public class ClassSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListState> classes = new ArrayList<ListState>();

	public ClassSpinnerAdapter(Context context) {
		this.context = context;
	}

	public void setClasses(ArrayList<ListState> classes) {
		this.classes = classes != null ? classes : new ArrayList<ListState>();
		notifyDataSetChanged();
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
		view.setText(classes.get(position).getQuery());
		return view;
	}
}
