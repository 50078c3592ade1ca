/*
 * onCreateView builds a multiple-choice ListView from SDKManager's table of contents. Row 0 is the
 * select-all label, and row i from 1 on is chapter i − 1. onItemClick reads the tick the ListView
 * has just toggled and reports it: for one chapter, that chapter and its new state; for row 0, the
 * whole chapter list after the same tick is copied onto every chapter row. The list is refilled
 * each time the view is created, so it matches the SDK data at that moment.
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
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager;

import java.util.ArrayList;

/**
 * First page of the teacher review report: the book's chapters (its table of contents) with a
 * tick each, and a first row that ticks or clears them all. Every change is told to the listener.
 */
public class SelectChapterFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Callbacks for tick changes: one chapter, or all chapters at once. addOrRemove is true when
	 * the row is now ticked.
	 */
	public interface ChapterListClickListener {
		void onChapterItemClick(TableOfContentVO data, boolean addOrRemove);

		void onAllChapterItemClick(ArrayList<TableOfContentVO> tocdata, boolean addOrRemove);

		void finishActivity();
	}

	private final Context context;
	private final ChapterListClickListener listener;
	private final CustomViewPager viewPager;
	private final ArrayList<TableOfContentVO> chapters = new ArrayList<TableOfContentVO>();
	private ListView listView;

	public SelectChapterFragment(Context context, ChapterListClickListener listener, CustomViewPager viewPager) {
		this.context = context;
		this.listener = listener;
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared first so that recreating the view does not append the chapters a second time.
		chapters.clear();
		if (SDKManager.getInstance().getTocdata() != null) {
			chapters.addAll(SDKManager.getInstance().getTocdata());
		}
		ArrayList<String> rows = new ArrayList<String>();
		// The header row is added before the chapters, which shifts every chapter down by one row.
		rows.add(context.getResources().getString(R.string.generate_report_select_chapter));
		for (TableOfContentVO chapter : chapters) {
			rows.add(chapter.getTitle());
		}
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, rows));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this listener, so
		// this is the row's new state.
		boolean checked = listView.isItemChecked(position);
		if (position == 0) {
			// Chapter rows run from 1 to size; for example, 5 chapters set rows 1 to 5 to row 0's
			// state.
			for (int i = 1; i <= chapters.size(); i++) {
				listView.setItemChecked(i, checked);
			}
			// The listener receives this fragment's own list object.
			listener.onAllChapterItemClick(chapters, checked);
		} else {
			// Row 3, for example, is chapter index 2 because of the header row.
			listener.onChapterItemClick(chapters.get(position - 1), checked);
		}
	}
}
