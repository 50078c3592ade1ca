/*
 * Shows a book's page thumbnails as a dialog: a horizontal list, a seek bar kept in step with it,
 * a go-to-page box and optional history back/forward buttons. newInstance stores the thumbnail
 * list and page numbers in static fields shared by every instance. onCreateView then runs
 * setupView, which binds views, styles controls, filters the list into the adapter, highlights the
 * current page and sizes the seek bar, in that order. Taps, go-to requests and page history go to
 * the ThumbnailsListner from setThumbListener. Any configuration change dismisses the dialog, so a
 * new one must be built for the new orientation.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KEditText;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.epubreader.R;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

/**
 * custom Thumbnail fragment with custom view and tab layout
 */
public class TabThumbnailFragment extends DialogFragment
		implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	/**
	 * Static and shared by all instances; setData removes entries from this same list object, so
	 * the caller's list passed to newInstance is changed too.
	 */
	private static ArrayList<ThumbnailVO> thumbnailList = new ArrayList<>();
	private Typeface fontTypeface, fontFace;
	private TextView pageLabel;
	private Button gotoPageButton;
	private SeekBarHint seekBar;
	private HListView thumbnailListView;
	private RelativeLayout controllerLayout;
	private Button previousButton = null;
	private Button nextButton = null;
	private boolean historyButtonsVisible;
	private TabThumbnailsAdapter adapter;
	private ThumbnailsListner listener;
	private KEditText gotoPageInput;
	private View thumbnailView, dummyCenterView;
	private int initialScrollPosition;
	/**
	 * Book mode that makes landscape highlighting use the current page + 1 rule, like portrait,
	 * instead of previous/selected pages.
	 */
	private String bookMode = "landscape_one_page";
	private static String bookId = "";
	private static int currentPageNumber = 0;
	private static int previousPageNumber = 0;
	private static int selectedPageNumber = 0;
	private ThemeUserSettingVo themeSettings;

	/**
	 * Performs the UI operations that are common to both portrait and landscape
	 * modes.
	 * 
	 * @param thumbnailView
	 */
	private void setupView(View thumbnailView) {
		// Order matters: configureControls uses the buttons and input bound here, setData uses the
		// adapter created here, and initSeekBar needs the adapter filled by setData.
		bindViews(thumbnailView);
				configureControls();
		setData();
		initSeekBar();
		fontFace = Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.text_font_file));

		onSetupComplete();

		// Seek bar progress is a list position. In portrait it is set to 1 only when the current
		// page is 0; in landscape it takes selectedPageNumber as the position.
		if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
			if (currentPageNumber==0){
				seekBar.setProgress(1);
			}
		} else {
			seekBar.setProgress(selectedPageNumber);
		}



	}

	/** initialization of view */
	private void bindViews(View thumbnailView) {
		thumbnailListView = (HListView) thumbnailView.findViewById(R.id.thumbnailImagelayout);
		controllerLayout = (RelativeLayout) thumbnailView.findViewById(R.id.controllerbuttons);
		previousButton = (Button) thumbnailView.findViewById(R.id.btnHistoryPrevious);
		previousButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		previousButton.setOnClickListener(this);
		nextButton = (Button) thumbnailView.findViewById(R.id.btnHistoryNext);
		nextButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		dummyCenterView=(View) thumbnailView.findViewById(R.id.dummy_center_view);

		nextButton.setOnClickListener(this);
		thumbnailListView.setOnItemClickListener(this);
		gotoPageButton = (Button) thumbnailView.findViewById(R.id.goto_pg_btn);
		gotoPageButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		gotoPageButton.setOnClickListener(this);
		gotoPageInput = (KEditText) thumbnailView.findViewById(R.id.goto_pg_no);
		gotoPageInput.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));


	// Gives the input a square-cornered border drawn in the thumbnail panel color.
	gotoPageInput.setBackgroundDrawable(
			com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()), new float[]{0,0,0,0,0,0,0,0}, 2, Color.parseColor(themeSettings.get_reader_thumbnail_panel_color())));
		gotoPageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
				// Only the keyboard's Go action submits; the trimmed raw text goes to the
				// listener, which must parse it. Other actions return false so default handling
				// still runs.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					listener.onGotoClick(gotoPageInput.getText().toString().trim());
					hideKeyboard(getContext(), view);
					return true;
				}
				return false;
			}
		});
		gotoPageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				Rect r = new Rect();

				//r will be populated with the coordinates of your view that area still visible.
				getView().getWindowVisibleDisplayFrame(r);

				getView().getRootView().getHeight();
			}
		});
		pageLabel = (TextView) thumbnailView.findViewById(R.id.page);
		pageLabel.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		// The adapter gets the static list itself, so the removals in setData are seen by the
		// adapter.
		adapter = new TabThumbnailsAdapter(getActivity().getBaseContext(), thumbnailList, initialScrollPosition, themeSettings);

		seekBar = (SeekBarHint) thumbnailView.findViewById(R.id.seekbarProgress);
		// Set from the unfiltered list size; initSeekBar later resets the maximum from the adapter
		// count after setData has filtered entries.
		seekBar.setMax(thumbnailList.size() - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags scroll the list; setProgress calls from the scroll listener
				// report fromUser false, which keeps the list and seek bar from driving each other
				// in a loop.
				if (fromUser) {
					scrollToPage(progress);
				}
			}
		});

		/** attach scroller and visible item change to adapter */
		attachScrollListener();
		setHistoryButtonNavigationmode();
		/* initialize UI */

		controllerLayout.setVisibility(View.VISIBLE);
		// historyButtonsVisible is read only here, so showHistoryButtons must be called before the
		// view is created. configureControls runs afterwards and can hide the buttons again.
		if (historyButtonsVisible) {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Only entries with page ID 0 are checked, and each uses its own copy of currentPageNumber.
	 * Portrait: a single-page entry is chosen when its page ID equals current + 1; with current 4,
	 * the entry holding page 5. Every match calls setSelection again, so later matches in the list
	 * come last.
	 */
	private void highlightSelectedPage() {
		if (thumbnailList != null){
			for (int i= 0; i<thumbnailList.size();i++){
				if (thumbnailList.get(i).getPageID() == 0){
					int currentPage = currentPageNumber;
					if (thumbnailList.get(i).getPageColl()!=null && thumbnailList.get(i).getPageColl().length == 1) {
						if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
							if (++currentPage == thumbnailList.get(i).getPageColl()[0].getPageID()) {
								thumbnailListView.setSelection(i);
								thumbnailListView.setSelected(true);
							}
						}
					}
					if (thumbnailList.get(i).getPageColl()!=null && Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE){
						if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookMode)) {
							if (++currentPage == thumbnailList.get(i).getPageColl()[0].getPageID()) {
								thumbnailListView.setSelection(i);
								thumbnailListView.setSelected(true);
							}

						} else {
							// Current page 0 in landscape selects the single-page entry whose page
							// ID is 1.
							if (currentPage==0){
								if (thumbnailList.get(i).getPageColl().length == 1 ) {
									if (++currentPage == thumbnailList.get(i).getPageColl()[0].getPageID()) {
										thumbnailListView.setSelection(i);
										thumbnailListView.setSelected(true);
									}
								}
							}else if (thumbnailList.get(i).getPageColl() != null) {
								if (thumbnailList.get(i).getPageColl().length == 1) {
									if (previousPageNumber == thumbnailList.get(i).getPageColl()[0].getPageID()) {
										thumbnailListView.setSelection(i);
										thumbnailListView.setSelected(true);
									}
									if (selectedPageNumber == thumbnailList.get(i).getPageColl()[0].getPageID()) {
										thumbnailListView.setSelection(i);
										thumbnailListView.setSelected(true);
									}
								}
								if (thumbnailList.get(i).getPageColl().length == 2) {
									if (selectedPageNumber == thumbnailList.get(i).getPageColl()[1].getPageID()) {
										thumbnailListView.setSelection(i);
										thumbnailListView.setSelected(true);
									}
								}
							}
						}
					}
				}
			}

		}


	}

	/** register scroller for page slider adjustment */
	private void attachScrollListener() {
		thumbnailListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the slider on the first visible list position, e.g. scrolling until item 7
				// is leftmost sets progress 7.
				seekBar.setProgress(firstVisibleItem);
			}
		});
	}

	/** specific controls operation */
	private void configureControls() {
		loadTypeface();
		previousButton.setTypeface(fontTypeface);
		previousButton.setAllCaps(false);
		previousButton.setText(PlayerUIConstants.TG_HISTORY_PREV_IC_TEXT);
		nextButton.setTypeface(fontTypeface);
		nextButton.setAllCaps(false);
		nextButton.setText(PlayerUIConstants.TG_HISTORY_NEXT_IC_TEXT);

		// With an empty list the hint is set at once; otherwise it is posted to the list's message
		// queue and set after work already queued.
		if (thumbnailList.size() == 0) {
			gotoPageInput.setHint(getActivity().getResources().getString(R.string.thumbnail_nav_page));
		} else {
			thumbnailListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoPageInput.setHint(getActivity().getResources().getString(R.string.thumbnail_nav_page));
				}
			}, 0);
		}

		gotoPageButton.setTypeface(fontTypeface);
		gotoPageButton.setAllCaps(false);
		gotoPageButton.setText("Q");

		// This resource flag hides the history buttons and their spacer whatever
		// showHistoryButtons asked for.
		if(!getActivity().getResources().getBoolean(R.bool.show_history_navigation)){
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			dummyCenterView.setVisibility(View.GONE);
		}
	}

	private void initSeekBar() {

		// Maximum is count - 1 because progress is a zero-based position: 12 entries give a range
		// of 0 to 11.
		seekBar.setMax(adapter.getCount() - 1);
		if (null != listener) {
			listener.onSeekbarViewCreated(seekBar);
		}

		/** to set last scrolled adapter view position as visible in start */
		if (adapter.getSetpositionscroll() != 0) {
			// Position 0 is skipped because the list already starts there.
			thumbnailListView.smoothScrollToPosition(adapter.getSetpositionscroll());
		}
	}

	public static void hideKeyboard(Context context, View currentFocus) {
		// Does nothing when either argument is null; any exception while hiding is caught and
		// printed, not rethrown.
		if (currentFocus != null && context != null) {
			try {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				currentFocus.clearFocus();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}

	private void onSetupComplete() {

	}

	/**
	 * initialize thumbnail control fragment
	 * 
	 * @param data book data stored in the arguments
	 * @param thumbnailList thumbnails of book
	 * @param bookId unique id of book
	 * @param currentPageNumber current page of active book
	 * @param previousPageNumber previous page id of active book
	 * @param selectedPageNumber selected pagenumber of active book
	 * 
	 * @return fragment object
	 */
	public static TabThumbnailFragment newInstance(String data, ArrayList<ThumbnailVO> thumbnailList, String bookId, int currentPageNumber, int previousPageNumber,int selectedPageNumber) {
		// Only the data string goes into the fragment arguments. The list and page numbers live in
		// static fields, so a newer newInstance call changes them for any instance still open. A
		// null data throws NullPointerException at toString.
		TabThumbnailFragment f = new TabThumbnailFragment();
		Bundle args = new Bundle();
		TabThumbnailFragment.thumbnailList = thumbnailList;
		TabThumbnailFragment.bookId = bookId;
		TabThumbnailFragment.currentPageNumber = currentPageNumber;
		TabThumbnailFragment.previousPageNumber = previousPageNumber;
		TabThumbnailFragment.selectedPageNumber = selectedPageNumber;

		args.putString("data", data.toString());
		f.setArguments(args);

		return f;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnHistoryPrevious) {
			if (listener != null) {
				listener.NavigatePreviousPage();
			}
		} else if (view.getId() == R.id.btnHistoryNext) {
			if (listener != null) {
				listener.NavigateNextPage();
			}
		} else if (view.getId() == R.id.goto_pg_btn) {

			// Unlike the history buttons, this path calls the listener with no null check, so the
			// listener must be set before the button can be pressed.
			listener.onGotoClick(gotoPageInput.getText().toString().trim());
			hideKeyboard(getContext(), view);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rather than relayout, the dialog closes on rotation or any other change, because
		// orientation-dependent choices were made once in setupView.
		dismissAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * auto run this method to init view and adapter on activity loaded
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thumbnailView = inflater.inflate(R.layout.thumbnail_layout_enterprise, container, false);
		// A fragment the system recreates has no theme from setThemeColor; it takes the reader's
		// theme, which its host keeps in SDKManager, again.
		if (themeSettings == null) {
			themeSettings = SDKManager.getInstance().getmThemeUserSettingVo();
		}
		setupView(thumbnailView);
		if (null != listener) {
			listener.onThumbnailViewCreated(thumbnailView);
		}
		getArguments().getBoolean("ismobile");
		return thumbnailView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thumbnailListView = null;
		adapter = null;
		seekBar = null;
		thumbnailView = null;
		// Runs after the view fields are cleared but uses gotoPageInput, which is not cleared.
		TabThumbnailFragment.hideKeyboard(getContext(), gotoPageInput);
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		ThumbnailVO thumbnailPoint = thumbnailList.get(position);
		// An entry with its own page ID navigates directly. Otherwise only an entry holding
		// exactly one page navigates to that page; two-page spreads and entries with no page
		// collection do nothing on tap.
		if (null != thumbnailPoint && thumbnailPoint.getPageID() != 0) {

			listener.ThumbnailpageNavigation(thumbnailPoint.getPageID());
			hideKeyboard(getActivity().getBaseContext(), gotoPageInput);
		} else {
			if (null != thumbnailPoint && thumbnailPoint.getPageColl() != null && thumbnailPoint.getPageColl().length == 1) {
				listener.ThumbnailpageNavigation(thumbnailPoint.getPageColl()[0].getPageID());
				hideKeyboard(getActivity(), gotoPageInput);
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Consumes every touch event it is given.
		return true;
	}

	public void scrollToPage(int progress) {
		// The progress value is used directly as a list position.
		thumbnailListView.smoothScrollToPosition(progress);
	}

	public void setData() {
		ArrayList<ThumbnailVO> temp = TabThumbnailFragment.thumbnailList;
		// Walks from the end so each removal shifts only indices already visited. For entries with
		// chapter numbers [1, 0, 0], it removes index 2 and then index 1, leaving [1].
		for (int i = temp.size(); i > 0; i--) {
			if (temp.get(i - 1).getChapterNumber() == 0) {
				temp.remove(i - 1);
			}
		}
		adapter.setdata(listener, temp, bookId, currentPageNumber, previousPageNumber,selectedPageNumber);
		
		// The adapter is attached once; later calls only notify it of changed data.
		if (thumbnailListView.getAdapter() == null) {
			thumbnailListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		highlightSelectedPage();
	}

	public void setHistoryButtonNavigationmode() {
		if (listener != null) {
			listener.onPageHistoryButtonsCreated(nextButton, previousButton);
		}
	}

	public void setThemeColor(ThemeUserSettingVo _themeSettings) {
		this.themeSettings = _themeSettings;
	}

	public void setThumbListener(ThumbnailsListner dummyListner) {
		this.listener = dummyListner;

	}

	/**
	 * request to enable/disable history navigation
	 * 
	 * @param show
	 */
	public void showHistoryButtons(boolean show) {
		historyButtonsVisible = show;
	}

	private void loadTypeface() {
		// A configured font path wins; a null or empty path falls back to a bundled default font
		// file.
		String fontNameAndPath = Utils.getFontFilePath();

		if (fontNameAndPath != null && !fontNameAndPath.isEmpty()) {
			fontTypeface = Typefaces.get(getActivity().getBaseContext(), fontNameAndPath);
		} else {
			fontTypeface = Typefaces.get(getActivity().getBaseContext(), "kitabooread.ttf");
		}
	}

}
