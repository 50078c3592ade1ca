/*
 * Holds the result list and a trimmed search text; getView builds or reuses a two-line row, and
 * mark spans every case-insensitive hit of that text in the snippet. setData replaces the list and
 * notifies the list view, but setHighlightText does not notify. Call it before setData, or follow
 * it with a refresh, for the marks to change.
 */
package com.rentalio.customui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.SearchItemVO;

import java.util.ArrayList;

/**
 * Rows of the in-book search results: the chapter and page of each hit over its text snippet,
 * with every occurrence of the searched text marked.
 */
public class SearchAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<SearchItemVO> items = new ArrayList<SearchItemVO>();
	private String highlightText = "";

	public SearchAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<SearchItemVO> items) {
		// A null list becomes an empty one, so getCount never sees null.
		this.items = items != null ? items : new ArrayList<SearchItemVO>();
		notifyDataSetChanged();
	}

	public void setHighlightText(String highlightText) {
		// Trimming means a search for " cat " marks "cat"; null or blank input turns marking off.
		this.highlightText = highlightText != null ? highlightText.trim() : "";
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SearchItemVO getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView titleView;
		TextView snippetView;
		// A recycled view is reused only if it has the shape built below: a LinearLayout with
		// title and snippet as its two children.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
			row = (LinearLayout) convertView;
			titleView = (TextView) row.getChildAt(0);
			snippetView = (TextView) row.getChildAt(1);
		} else {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			titleView = new TextView(context);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextColor(Color.DKGRAY);
			snippetView = new TextView(context);
			snippetView.setTextColor(Color.BLACK);
			row.addView(titleView);
			row.addView(snippetView);
		}
		SearchItemVO item = items.get(position);
		String chapter = item.getChapterName() != null ? item.getChapterName() : "";
		String page = item.get_displayNumber() != null ? item.get_displayNumber() : "";
		// Chapter "Ch 1" and page "12" give "Ch 1 - 12"; with no chapter the title is just "12".
		titleView.setText(chapter.isEmpty() ? page : chapter + " - " + page);
		snippetView.setText(mark(item.get_pageTextData() != null ? item.get_pageTextData() : ""));
		return row;
	}

	private CharSequence mark(String text) {
		if (highlightText.isEmpty()) {
			return text;
		}
		SpannableString marked = new SpannableString(text);
		String lower = text.toLowerCase();
		String key = highlightText.toLowerCase();
		// Both sides are lower-cased, so "Cat and cat" with key "cat" marks 0–3 and 8–11. The
		// search resumes at the end of each hit, so hits never overlap: "aaa" with key "aa" marks
		// only 0–2.
		int start = lower.indexOf(key);
		while (start != -1) {
			int end = start + key.length();
			marked.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			marked.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = lower.indexOf(key, end);
		}
		return marked;
	}
}
