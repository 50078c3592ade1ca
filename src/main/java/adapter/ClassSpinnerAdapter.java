/*
 * Fills a class spinner: setClasses hands the list to the base adapter and redraws, and each row's
 * text is the item's query.
 */
package adapter;

import android.content.Context;

import com.rentalio.customui.sharingSetting.ClassesSpinnerAdapter;

import model.ListState;

import java.util.ArrayList;

/**
 * Spinner adapter of the user's classes in the note sharing popup; each row shows the class name
 * (kept as the ListState's query).
 */
public class ClassSpinnerAdapter extends ClassesSpinnerAdapter {

	public ClassSpinnerAdapter(Context context) {
		super(context);
	}

	public void setClasses(ArrayList<ListState> classes) {
		setData(classes);
		notifyDataSetChanged();
	}

	@Override
	protected String getRowText(Object item) {
		// Every item handed to setClasses must be a ListState, or this cast fails.
		return ((ListState) item).getQuery();
	}
}
