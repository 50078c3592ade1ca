/*
 * Runs an in-book text search inside a floating dialog and lists a short snippet for each matching
 * page. newInstance puts the items, anchor view and theme in static fields and the mobile flag in
 * the arguments, and callers set the window size with setParams before the dialog is shown.
 * onCreateView inflates the mobile or tablet layout, sizes the window, binds the list to the
 * shared results list, applies the theme and places the dialog just below the anchor. A search
 * runs from bindViews or from the keyboard's search action when the trimmed text is 3 to 100
 * characters long. SearchTask filters the items on a worker thread and fills results on the main
 * thread, and a list click hands the query and the chosen result to the SearchListener.
 */
package com.rentalio.customui.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The fragment itself serves as the search box's editor-action listener and the list's item-click
 * listener.
 */
public class SearchDialog extends DialogFragment implements OnEditorActionListener, OnItemClickListener {
	private View rootView;
	private ListView listView;
	private static ArrayList<SearchItemVO> searchItems;
	private SearchAdapter adapter;
	private int dialogWidth, dialogHeight;
	/**
	 * Holds the query trimmed; it is filled by setSearchText before showing or by the search box
	 * watcher, and SearchTask reads it for snippets.
	 */
	private String searchText = "";
	private boolean isMobile;
	private SearchListener listener;
	private SearchTask searchTask;
	private LinearLayout searchLayout;
	private static View anchorView;
	private TextView noResultView;
	/**
	 * The adapter is given this same list in bindViews, so clearing and appending here changes
	 * what the list shows; onItemClick indexes it by row position.
	 */
	private ArrayList<SearchItemVO> results = new ArrayList<SearchItemVO>();
	private RelativeLayout editHolder;
	private EditText searchBox;
	private static ThemeUserSettingVo themeSettings;
	/**
	 * Set by updateListHeight and used as the tablet window height after a search.
	 */
	private int listHeight;

	Typeface typeface;

	public interface SearchListener {
		void onSearchItemClick(String searchText, SearchItemVO result, Boolean isThumbnailVisible, Boolean isBookMarkVisible, Boolean isSummaryVisible);

		void onDialogBackpressed();

		void onClearSearchText();
	}

	/**
	 * Called only for the mobile layout; it wires the back control and the search box, and
	 * prefills the box from searchText.
	 */
	private void initViews(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.search_view_mobile, container);
		editHolder = (RelativeLayout) rootView.findViewById(R.id.edittextholder);

		TextView backView = (TextView) rootView.findViewById(R.id.back);
		TextView searchTextView = (TextView) rootView.findViewById(R.id.searchText);

		// themeSettings must be non-null here; onCreateView loads it before calling this method.
		searchTextView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

		if (backView != null) {
			String fontFile = com.rentalio.commons.utils.Utils.getFontFilePath();

			if (fontFile != null && !fontFile.isEmpty()) {
				typeface = Typefaces.get(getContext(), fontFile);
			} else {
				typeface = Typefaces.get(getContext(), "com.rentalio.commons.utils.Utils.getFontFilePath()");
			}

			backView.setTypeface(typeface);

			backView.setText(PlayerUIConstants.TB_BACK_TO_SHELF_IC_TEXT);

			backView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

			backView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With an empty query the host is first told to clear the search, then told
					// about the back press.
					if (searchText.isEmpty() && (listener != null)) {
						listener.onClearSearchText();
					}
					if(listener != null) {
						listener.onDialogBackpressed();
					}
				}
			});
		}

		searchBox = (EditText) rootView.findViewById(R.id.editTxtSearchBox);
		searchBox.setOnEditorActionListener(this);

		// The watcher keeps searchText in step with the box but starts no search; a search runs
		// only on the keyboard search action.
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchText = searchBox.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = searchBox.getText().toString().trim();
			}
		});

		// The check ignores case, so searchText "Cat" leaves a box showing "cat" untouched;
		// setText fires the watcher, which stores the trimmed box text again.
		if (!searchText.toLowerCase().equals(searchBox.getText().toString().toLowerCase())) {
			searchBox.setText(searchText);
		}

	}

	/**
	 * Assumes every row is as tall as the first. With rows of 40 px, 3 results give 120; 12
	 * results give 360 on mobile (9 rows) and 200 on tablet (5 rows). If measuring fails, the
	 * height stays 0.
	 */
	private void updateListHeight() {
		if (adapter.getCount() > 0) {
			View itemView;
			int itemHeight = 0;
			// UNSPECIFIED specs let the row take its natural size in both directions.
			int DESIRED_WIDTH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

			int DESIRED_HEIGHT = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int count = adapter.getCount();
			// A throwaway parent lets the adapter inflate the row with layout params.
			FrameLayout parentView = new FrameLayout(getActivity());
			itemView = adapter.getView(0, null, parentView);

			try {
				itemView.measure(DESIRED_WIDTH, DESIRED_HEIGHT);
				itemHeight = itemView.getMeasuredHeight();
			} catch (Exception e) {
			}
			if (adapter.getCount() < 5) {
				listHeight = itemHeight * count;
			} else {
				if (isMobile) {
					listHeight = itemHeight * 9;
				} else {
					listHeight = itemHeight * 5;
				}
			}
		}
	}

	private void applyTheme() {
		searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
		noResultView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

		// This rounded drawable, bordered in the theme color, replaces the plain white background
		// set just above.
		searchLayout.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.WHITE,new float[]{1,1,1,1,1,1,1,1},1,Color.parseColor(themeSettings.getmKitabooMainColor())));

		// editHolder and searchBox are only found by initViews, so the box is styled only in the
		// mobile layout.
		if (editHolder != null) {
			searchBox.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{22, 22, 22, 22, 22, 22, 22, 22}, 1, Color.parseColor(themeSettings.getmKitabooMainColor())));
			searchBox.setTextColor(getResources().getColor(R.color.black));
			searchBox.setHintTextColor(getResources().getColor(R.color.search_hint_color));
		}
	}

	/**
	 * Items, anchor view and theme are kept in static fields, not in the arguments Bundle, so they
	 * are shared by all instances and are not restored after the fragment is recreated; the theme
	 * is then taken again from SDKManager.
	 */
	public static SearchDialog newInstance(String data, View targetView,
			ArrayList<SearchItemVO> items, boolean isMobile,
			ThemeUserSettingVo themeUserSettingVo) {

		SearchDialog dialog = new SearchDialog();
		searchItems = items;
		anchorView = targetView;

		Bundle arguments = new Bundle();
		themeSettings = themeUserSettingVo;
		arguments.putString("data", data.toString());
		arguments.putBoolean("ismobile", isMobile);
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog() != null) {
			getDialog().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, R.style.shadow_dialog_theme);
		// getArguments must be non-null, so the fragment has to be created through newInstance.
		isMobile = getArguments().getBoolean("ismobile");

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A dialog the system recreates in a new process has no theme from newInstance; it takes
		// the reader's theme, which its host keeps in SDKManager, again.
		if (themeSettings == null) {
			themeSettings = SDKManager.getInstance().getmThemeUserSettingVo();
		}
		if (isMobile) {
			initViews(inflater, container);
		} else {
			rootView = inflater.inflate(R.layout.search_layout, container);
		}

		// setLayout takes width first, then height.
		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background lets the layout's own rounded drawable show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		bindViews();
		applyTheme();

		// The anchor's screen position and measured size go to positionDialog, which puts the
		// dialog's top at the anchor's bottom edge.
		if (anchorView != null) {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			int marginTop = location[1];
			int layoutWidth = anchorView.getMeasuredWidth();
			int layoutHeight = anchorView.getMeasuredHeight();
			int leftMargin = location[0];
			positionDialog(leftMargin, marginTop, layoutWidth, layoutHeight);
		}
		getDialog().setCanceledOnTouchOutside(true);

		return rootView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action starts a search; returning true consumes it, while other actions
		// fall through to the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			performSearch();
			return true;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			// The position maps straight into results because the adapter shows that list; the
			// three display flags are always passed as false.
			listener.onSearchItemClick(searchText, results.get(position), false, false, false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of zero leaves the content behind the dialog undimmed.
		params.dimAmount = 0.0f;
		window.setAttributes((android.view.WindowManager.LayoutParams) params);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		if (isMobile)
			getDialog().getWindow().getAttributes().windowAnimations = R.style.SideAnimation;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posting defers the change until the view is attached. FLAG_NOT_TOUCH_MODAL passes
		// touches outside the dialog to the windows behind it, and the keyboard is asked to show.
		getView().post(new Runnable() {

			@Override
			public void run() {
				Window window = getDialog().getWindow();
				window.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

					getDialog().getWindow().setSoftInputMode(
							LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			}
		});

	}

	public void setListener(SearchListener searchListener) {
		this.listener = searchListener;
	}

	/**
	 * Must be called before the dialog is shown; onCreateView uses both values, and they are 0
	 * otherwise.
	 */
	public void setParams(int width, int height) {
		dialogWidth = width;
		dialogHeight = height;
	}

	/**
	 * Text set before showing prefills the mobile search box and is searched at once by bindViews.
	 */
	public void setSearchText(String text) {
		searchText = text;
	}

	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.searchListView);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.search_main_layoutID);
		noResultView = (TextView) rootView.findViewById(R.id.txtViewNoSearchResult);
		// An existing adapter is reused, so a recreated view keeps the same adapter and results
		// list.
		if (adapter == null) {
			adapter = new SearchAdapter(getActivity());
		}
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		adapter.setData(results);

		// Runs the initial search for any preset text that passes the length check.
		performSearch();

	}

	private void positionDialog(int x, int y, int width, int height) {

		// Only the rectangle's bottom is used: an anchor at y = 100 with height 56 gives p.y =
		// 156.
		Rect rectangle = new Rect(x, y, x + width, y + height);

		rectangle.bottom = (rectangle.bottom);
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		p.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		p.x = 90;
		p.y = rectangle.bottom;
		// With top-left gravity, x and y are offsets from the window's top-left corner.
		p.gravity = Gravity.TOP + Gravity.LEFT;
		getDialog().getWindow().setAttributes(p);

	}

	private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {
		@Override
		protected ArrayList<SearchItemVO> doInBackground(String... params) {

			ArrayList<SearchItemVO> newItems = new ArrayList<SearchItemVO>();
			SearchItemVO item;
			try {
				// An empty query returns null, so onPostExecute returns early, although
				// onPreExecute has already cleared results.
				if (!params[0].isEmpty()) {
					// Cancellation is checked once here, before the loop begins.
					if (isCancelled())
						return null;
					for (SearchItemVO searchItem : searchItems) {
							// Matching ignores case, so "Cat" matches "the cat sat". Any exception
							// is logged, and the items found up to that point are returned.
							if (searchItem.get_pageTextData().toLowerCase().contains(params[0].toLowerCase())) {
							item = new SearchItemVO();
							item.set_pageTextData(extractSnippet(searchItem.get_pageTextData(), searchText, 50, 150));
							item.setChapterName(searchItem.getChapterName());
							item.set_displayNumber(searchItem.get_displayNumber());
							item.set_pageNumber(searchItem.get_pageNumber());
							newItems.add(item);
						}
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return newItems;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so each new search starts from
			// an empty list.
			results.clear();
		}

		@Override
		protected void onPostExecute(ArrayList<SearchItemVO> result) {

			if (result == null)
				return;
			if (isCancelled())
				return;

			// On tablet, a search with no results shrinks the window to wrap the no-result
			// message.
			if (result.size() == 0) {
				listView.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
				if (!isMobile) {
					if (getDialog() != null) {
						getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
				}
			} else {

				listView.setVisibility(View.VISIBLE);
				noResultView.setVisibility(View.GONE);

				results.addAll(result);
				updateListHeight();
				if (!isMobile) {
					if (getDialog() != null) {
						// On tablet the window height follows the measured list height, while its
						// width is dialogWidth.
						getDialog().getWindow().setLayout(dialogWidth, listHeight);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void performSearch() {
		// The limits are inclusive: "ab" is ignored, while "abc" searches.
		if ((searchText != null) && (searchText.length() >= 3) && (searchText.length() <= 100)) {
			startSearch(searchText);
		}
	}

	private void startSearch(String searchKeyWord) {

		// A task cancelled this way gets onCancelled instead of onPostExecute, so a stale search
		// never adds to results.
		if ((searchTask != null) && (searchTask.getStatus() == Status.RUNNING)) {
			searchTask.cancel(true);
		}

		// The adapter highlights the query text inside the snippets.
		adapter.setHighlightText(searchText);
		searchTask = new SearchTask();
		// The thread pool lets a new task start even while a cancelled one is still finishing.
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchKeyWord.trim());
	}

	/**
	 * Text of up to maxChars is returned whole. Longer text is cut to at most beforeCharCount
	 * characters before the first case-insensitive match, then the search word as typed, then at
	 * most beforeCharCount characters after it. For 300 characters with a three-letter match at
	 * 120, this takes 70 to 120, the word, then 123 to 173.
	 */
	private String extractSnippet(String text, String searchWord, int beforeCharCount, int maxChars) {

		String snippet = "";
		String beforeText = "";
		String afterText = "";

		if (text.length() > maxChars) {

			if (text.toLowerCase().indexOf(searchWord.toLowerCase()) != -1) {

				if (text.toLowerCase().indexOf(searchWord.toLowerCase()) > beforeCharCount) {
					beforeText = text.substring(text.toLowerCase().indexOf(searchWord.toLowerCase()) - beforeCharCount, text.toLowerCase().indexOf(searchWord.toLowerCase()));
				} else {
					// When the match lies within the first beforeCharCount characters, all the
					// preceding text is kept. A match at index 0 yields a single space, which is
					// then dropped.
					beforeText = text.substring(0, (text.toLowerCase().indexOf(searchWord.toLowerCase())));
					beforeText = beforeText.equals("") ? " " : beforeText;
				}
			}

			afterText = text.substring(text.toLowerCase().indexOf(searchWord.toLowerCase()) + searchWord.length());

			// The text after the match is capped at beforeCharCount, the same limit used before
			// it.
			afterText = ((afterText.length() > beforeCharCount) ? afterText.substring(0, beforeCharCount) : afterText);

			snippet = beforeText + searchWord + afterText;
			// A single leading space, such as the padding used for a match at index 0, is dropped.
			snippet = snippet.startsWith(" ") ? snippet.substring(1) : snippet;
			snippet = snippet.contains("") ? snippet.substring(0, snippet.length()) : snippet;

		} else {
			snippet = text;
		}

		return snippet;
	}

}
