/*
 * Shows a grid of page thumbnails with a page-number box, a go button, and previous and next
 * history buttons, and reports navigation through a ThumbnailsListner. The four-argument
 * constructor stores the thumbnail list in a static field shared by all instances, along with the
 * theme and the current page index. onCreateView then inflates the layout and initViews finds and
 * wires the views; when the list is non-empty, applyButtonStyles and setData style the buttons and
 * fill the grid. Typed page labels are resolved to page IDs by getCurrPageIDByDisplayNum, while
 * grid taps navigate by position and close the fragment. setThumbListener must be called before
 * onCreateView so the history buttons reach the listener.
 */
package com.rentalio.customui.thumbnails;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KEditText;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.views.QuickAction;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MobileThumbFragment extends Fragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener 
{
	private GridView gridView;
	private ThumbnailsListner thumbnailsListener;
	/**
	 * Static, so a fragment recreated through the no-argument constructor still sees the last list
	 * passed to the four-argument one.
	 */
	private static ArrayList<ThumbnailVO> thumbnails;
	private MobileThumbnailsAdapter thumbnailsAdapter;
	private Button historyPreviousButton = null, historyNextButton = null,
			goArrowButton = null;
	private KEditText pageNavEditText;
	private View gotoPopupAnchor;
	private QuickAction quickAction;
	RelativeLayout pageNavContainer;
	RelativeLayout controllersContainer;
	private String configurationChangedAction = "android.intent.action.CONFIGURATION_CHANGED";
	/**
	 * Grid index of the page to select when the data is set; 0 selects the first thumbnail.
	 */
	private int currentPageIndex = 0;
	private ThemeUserSettingVo userSettings;
	private Typeface typeface;

	private void setupViews(View view) {

		initViews(view);

		if (thumbnails.size() != 0) {
			applyButtonStyles();

			setData();
		}

	}

	private void applyButtonStyles() {
		// Uses the configured font when its path is set and non-empty, and otherwise falls back to
		// kitabooread.ttf. The three buttons draw their text constants in that typeface, on a
		// transparent background, in the thumbnail panel colour.
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(getActivity().getBaseContext(),
					fontFilePath);
		}
		
		else {
			typeface = Typefaces.get(getActivity().getBaseContext(),
					"kitabooread.ttf");
		}
		
		//applying button style for history previous button
		historyPreviousButton.setTypeface(typeface);
		historyPreviousButton.setAllCaps(false);
		historyPreviousButton.setText(PlayerUIConstants.TG_HISTORY_PREV_IC_TEXT);
		historyPreviousButton.setBackgroundColor(Color.TRANSPARENT);		
		historyPreviousButton.setTextColor(Color.parseColor(userSettings
				.get_reader_thumbnail_panel_color()));

		//applying button style for history next button
		historyNextButton.setTypeface(typeface);
		historyNextButton.setAllCaps(false);
		historyNextButton.setText(PlayerUIConstants.TG_HISTORY_NEXT_IC_TEXT);
		historyNextButton.setBackgroundColor(Color.TRANSPARENT);		
		historyNextButton.setTextColor(Color.parseColor(userSettings
				.get_reader_thumbnail_panel_color()));

		//applying button style for go arrow button
		goArrowButton.setTypeface(typeface);
		goArrowButton.setAllCaps(false);
		goArrowButton.setText(PlayerUIConstants.TG_GO_ARROW_IC_TEXT);
		goArrowButton.setBackgroundColor(Color.TRANSPARENT);		
		goArrowButton.setTextColor(Color.parseColor(userSettings
				.get_reader_thumbnail_panel_color()));
	}

	
	private void initViews(View view) {
		
		gridView = (GridView) view.findViewById(R.id.thumbnailsGallerymobile);
		pageNavEditText = (KEditText) view.findViewById(R.id.etPageNavmobile);
		pageNavEditText.setBackgroundColor(Color.parseColor(userSettings.getmKitabooMainColor()));

		// With no thumbnails, only the hint is set; the buttons, adapter and listeners are never
		// created, so setupViews skips applyButtonStyles and setData.
		if (thumbnails.size() == 0)
			this.pageNavEditText.setHint(getActivity().getResources().getString(
					R.string.thumbnail_nav_page));
		else {
			// Posting with no delay sets the hint on a later pass of the UI thread's message queue
			// rather than during view creation.
			gridView.postDelayed(new Runnable() {

				@Override
				public void run() {
					pageNavEditText.setHint(getActivity().getResources().getString(
							R.string.thumbnail_nav_page));

				}
			}, 0);

			pageNavEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Reflectively sets TextView's private mCursorDrawableRes to cursor_white on
					// each focus change; if the field is absent or inaccessible, the stack trace
					// is printed and the cursor is left as it was.
					Field f;
					try {
						f = TextView.class.getDeclaredField("mCursorDrawableRes");
						f.setAccessible(true);
						try {
							f.set(pageNavEditText, R.drawable.cursor_white);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}					
				}
			});
			pageNavEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the IME Go action is consumed, and it navigates with the trimmed text;
					// returning false lets other actions keep their default handling.
					if (actionId == EditorInfo.IME_ACTION_GO) {
						navigateToPage(pageNavEditText.getText().toString().trim());
						return true;
					}
					return false;
				}
			});
			historyPreviousButton = (Button) view
					.findViewById(R.id.btnHistoryPreviousmobile);
			historyPreviousButton.setOnClickListener(this);
			gotoPopupAnchor = view
					.findViewById(R.id.gotoPopupAnchormobile);
			goArrowButton = (Button) view.findViewById(R.id.btnGoArrowmobile);
			goArrowButton.setOnClickListener(this);
			historyNextButton = (Button) view
					.findViewById(R.id.btnHistoryNextmobile);
			historyNextButton.setOnClickListener(this);

			// The adapter is created here but is attached to the grid only in setData.
			thumbnailsAdapter = new MobileThumbnailsAdapter(getActivity()
					.getBaseContext(), thumbnails,userSettings);
			gridView.setOnItemClickListener(this);
			pageNavContainer = (RelativeLayout) view
					.findViewById(R.id.pagenav_mainIDmobile);
			controllersContainer = (RelativeLayout) view
					.findViewById(R.id.controllersContainermobile);
			controllersContainer.setVisibility(View.VISIBLE);
			// This call must follow the findViewById calls above, or the listener would receive
			// null buttons.
			setHistoryButtonNavigationmode();
		}
	}

	public MobileThumbFragment() {

	}

	/**
	 * Builds a filled rectangle with a border. cornerRadius follows
	 * GradientDrawable.setCornerRadii: eight values giving an x and a y radius for each of the
	 * four corners. width is the border thickness in pixels, drawn in the stroke colour.
	 */
	public static GradientDrawable getRectAngleDrawable(int color,
			float[] cornerRadius, int width, int stroke) {
		GradientDrawable defaultgradientDrawable = new GradientDrawable();
		defaultgradientDrawable.setColor(color);
		defaultgradientDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultgradientDrawable.setCornerRadii(cornerRadius);
		defaultgradientDrawable.setStroke(width, stroke);
		return defaultgradientDrawable;
	}

	public static void hideKeyboard(Context context) {
		try {
			// The context is cast to an Activity to find the focused view; any exception,
			// including a failed cast, is caught and printed, and the keyboard is left as it was.
			View view = ((Activity) context).getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				view.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when either the input service or the view is null; SHOW_IMPLICIT asks for
		// the keyboard without forcing it.
		if (imm != null && view != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Scans the thumbnails in order and returns the page ID of the first one whose folio ID equals
	 * pageNum, ignoring case; "xii" matches folio "XII". A null list, a blank folio ID or no match
	 * gives -1.
	 */
	public int getCurrPageIDByDisplayNum(String pageNum) {
		String nextChapterName = "";
		if (null != thumbnails) {
			for (int i = 0; i < thumbnails.size(); i++) {
				ThumbnailVO thumbObj = (ThumbnailVO) thumbnails.get(i);
				String fId = thumbObj.getFolioID();
				nextChapterName = "";

				if (pageNum.equalsIgnoreCase(fId) && fId != null
						&& !fId.isEmpty()){
					nextChapterName = fId;
					if(pageNum.equalsIgnoreCase(nextChapterName)){
						return thumbObj.getPageID();
					}
				}

			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// Previous and next are passed on only when a listener is set; the go button reads the
		// typed page number.
		if (v.getId() == R.id.btnHistoryPreviousmobile) {
			if (null != thumbnailsListener)
				thumbnailsListener.NavigatePreviousPage();
		}

		else if (v.getId() == R.id.btnHistoryNextmobile) {
			if (null != thumbnailsListener)
				thumbnailsListener.NavigateNextPage();
		}

		else if (v.getId() == R.id.btnGoArrowmobile) {
			navigateToPage(pageNavEditText.getText().toString().trim());

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.thumbnail_layout_mobile,
				container, false);
		// A fragment the system recreates through the no-argument constructor has no theme; it
		// takes the reader's theme, which its host keeps in SDKManager, again.
		if (userSettings == null) {
			userSettings = SDKManager.getInstance().getmThemeUserSettingVo();
		}
		setupViews(view);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions are 0-based and navigation is 1-based, so position 3 navigates to 4. The
		// grid then closes, leaving the reader it lies over.
		thumbnailsListener.ThumbnailpageNavigation(position + 1);
		// commitAllowingStateLoss lets the removal go through even after the host has saved its
		// state.
		getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	public void setData() {
		thumbnailsAdapter.setdata(thumbnails, currentPageIndex,userSettings);
		// The adapter is attached on the first call; later calls only refresh it with the new
		// data.
		if (null == gridView.getAdapter()) {
			gridView.setAdapter(thumbnailsAdapter);
		} else {
			thumbnailsAdapter.notifyDataSetChanged();
		}
		highlightCurrentItem();
	}

	public void setHistoryButtonNavigationmode() {
		if (null != thumbnailsListener) {
			thumbnailsListener.onPageHistoryButtonsCreated(historyNextButton,
					historyPreviousButton);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch event passed to it, so none reaches the views beneath.
		return true;
	}

	public void setThumbListener(ThumbnailsListner thumbnailsListener) {
		this.thumbnailsListener = thumbnailsListener;
	}

	/**
	 * Selects the grid item whose index equals currentPageIndex; an index outside 0 to size-1
	 * selects nothing, for example index 5 with five thumbnails.
	 */
	private void highlightCurrentItem() {
		if (null != thumbnails) {
			for (int i = 0; i < thumbnails.size(); i++) {
				if (currentPageIndex == i) {
					gridView.setSelection(i);
					gridView.setSelected(true);
				}
			}
		}
	}

	private void navigateToPage(String pageNumber) {
		// The typed label is resolved to a page ID, and that page ID is what the listener receives
		// here, whereas grid taps pass a 1-based position. An unknown label only shows a
		// page-not-found toast.
		if (getCurrPageIDByDisplayNum(pageNumber) > -1) {
			thumbnailsListener
					.ThumbnailpageNavigation(getCurrPageIDByDisplayNum(pageNumber));
			MobileThumbFragment.hideKeyboard(getContext());
		} else {
			Toast.makeText(getContext(),
					getResources().getString(R.string.page_not_found),
					Toast.LENGTH_SHORT).show();
		}
	}

	public MobileThumbFragment(String msg,
			ArrayList<ThumbnailVO> thumbnailsList, int currentPageIndex,
			ThemeUserSettingVo userSettings) {
		DialogFragment fragment = new TabThumbnailFragment();
		Bundle bundle = new Bundle();
		// The list goes into the static field, so it replaces the list any other instance was
		// showing.
		thumbnails = thumbnailsList;
		this.userSettings = userSettings;
		this.currentPageIndex = currentPageIndex;
		bundle.putString("data", msg.toString());
		fragment.setArguments(bundle);
	}

	BroadcastReceiver configurationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// On a configuration-change broadcast, a showing quick-action popup is dismissed, and
			// the keyboard is hidden only while the page box exists and the fragment is attached
			// to an activity.
			if (intent.getAction().equals(configurationChangedAction)) {
				if (quickAction != null && quickAction.isShowing()) {
					quickAction.dismiss();
				}
				if (pageNavEditText != null) {
					if (getActivity() != null) {
						hideKeyboard(getActivity());
					}
				}
			}
		}
	};
}
