/*
 * Same pattern as the chapter page, filled from SDKManager's student list for the selected class.
 * Row 0 is a select-all label and row i from 1 on is student i − 1, shown by display name.
 * onItemClick reports either one student or the whole list with the row's new tick state, and it
 * also passes the clicked row position. The list is rebuilt each time the view is created.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * Second page of the teacher review report: the students of the selected class with a tick each,
 * and a first row that ticks or clears them all. Every change is told to the listener.
 */
public class SelectStudentFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface ClickListener {
		void onItemClick(int position, IUser student, boolean addOrRemove);

		void onAllItemClick(int position, ArrayList<IUser> students, boolean addOrRemove);

		void finishActivity();
	}

	private final Context context;
	private final ClickListener listener;
	private final ArrayList<IUser> students = new ArrayList<IUser>();
	private ListView listView;

	public SelectStudentFragment(Context context, ClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared so that a recreated view starts from the current SDK list, without duplicates.
		students.clear();
		if (SDKManager.getInstance().getSelectedClassStudentList() != null) {
			students.addAll(SDKManager.getInstance().getSelectedClassStudentList());
		}
		ArrayList<String> rows = new ArrayList<String>();
		rows.add(context.getResources().getString(R.string.generate_report_select_student));
		for (IUser student : students) {
			rows.add(student.getDisplayName());
		}
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, rows));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tick state after the ListView's own toggle in multiple-choice mode.
		boolean checked = listView.isItemChecked(position);
		if (position == 0) {
			// Copies row 0's state onto rows 1 to size, one for each student.
			for (int i = 1; i <= students.size(); i++) {
				listView.setItemChecked(i, checked);
			}
			// Position is always 0 here, and the list passed is this fragment's own field.
			listener.onAllItemClick(position, students, checked);
		} else {
			// Position is the list row, one more than the student's index; for example, row 4 is
			// students.get(3).
			listener.onItemClick(position, students.get(position - 1), checked);
		}
	}
}
