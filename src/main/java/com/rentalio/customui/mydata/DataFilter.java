/*
 * Callers set the list, listener, mode and important toggle, then call filter with the tag. The
 * framework runs performFiltering off the main thread, where select works on a snapshot of the
 * list with the SDK model's current user id. publishResults then hands the new list to the
 * listener. select can also be called directly from within the package, and an empty or null tag
 * selects highlights.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Filters the "my data" panel's items: the filter tag ("notes" or "highlights") picks the items
 * with note text or without; the mode picks the user's own items (ALL_DATA, with only the
 * important ones while the important toggle is on) or those shared with the user by others
 * (SHARED_WITH_ME). The result goes to the listener on the main thread.
 */
public class DataFilter extends Filter {

	public interface FilterListener {
		void onFilteringCompleted(ArrayList<HighlightVO> data);
	}

	/**
	 * Never null, because setData replaces null with an empty list.
	 */
	private ArrayList<HighlightVO> data = new ArrayList<HighlightVO>();
	private Context context;
	private FilterListener listener;
	private boolean impSelected;
	/**
	 * Defaults to the user's own items.
	 */
	private int filterBy = MyDataLayout.ALL_DATA;

	public void setData(ArrayList<HighlightVO> data, Context context) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes reach the
		// next filtering.
		this.data = data != null ? data : new ArrayList<HighlightVO>();
		this.context = context;
	}

	public void setlistner(FilterListener listener) {
		this.listener = listener;
	}

	public void setImpSelected(boolean impSelected) {
		this.impSelected = impSelected;
	}

	public void setFilterBy(int filterBy) {
		this.filterBy = filterBy;
	}

	/** An item with no creator is the user's own, not yet synced. */
	private static boolean isOwn(HighlightVO item, long userId) {
		// A null creator counts as the user's own. With user id 5, an item created by user 5 is
		// the user's own and one created by user 7 is shared.
		return item.getCreatedByUserVO() == null || item.getCreatedByUserVO().getUserID() == userId;
	}

	/** The items of the list that pass the tag, the mode and the important toggle. */
	ArrayList<HighlightVO> select(String tag, long userId) {
		ArrayList<HighlightVO> result = new ArrayList<HighlightVO>();
		// Any tag other than "notes", in any letter case, means highlights.
		boolean notes = "notes".equalsIgnoreCase(tag);
		// Iterates over a copy taken at the start, so changes made to data after the copy do not
		// disturb this loop.
		for (HighlightVO item : new ArrayList<HighlightVO>(data)) {
			if (item == null) {
				continue;
			}
			// Skips items of the other kind: for notes, items whose note text is empty; for
			// highlights, items with any note text.
			if (notes == TextUtils.isEmpty(item.getNoteData())) {
				continue;
			}
			boolean own = isOwn(item, userId);
			// Shared mode ignores the important toggle. Own mode keeps an item when the toggle is
			// off or the item is marked important.
			if (filterBy == MyDataLayout.SHARED_WITH_ME) {
				if (!own) {
					result.add(item);
				}
			} else if (own && (!impSelected || item.isImportant())) {
				result.add(item);
			}
		}
		return result;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// A null constraint is treated as an empty tag, which means highlights.
		ArrayList<HighlightVO> result = select(constraint != null ? constraint.toString() : "",
				KitabooSDKModel.getInstance().getUserID());
		FilterResults results = new FilterResults();
		results.values = result;
		results.count = result.size();
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (listener != null) {
			// A null result still reaches the listener as an empty list, so the listener always
			// gets a non-null list.
			listener.onFilteringCompleted(results != null && results.values != null
					? (ArrayList<HighlightVO>) results.values : new ArrayList<HighlightVO>());
		}
	}
}
