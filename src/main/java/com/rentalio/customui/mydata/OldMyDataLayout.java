/*
 * Shows a user's notes and highlights in two tabs: one for the user's own data and one for items
 * shared with the user. setData stores the full list, gives it to a DataFilter and fills the two
 * count badges. Button clicks, tab changes and the important toggle push the shared state
 * (currentFilter, filterBy, importantOnly) into DataFilter. DataFilter then calls back
 * onFilteringCompleted, and refreshData sends the result to the list adapter. setUGCHolder must be
 * called before clicks reach the holder. Filtering only works after setData has created the
 * DataFilter.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.epubreader.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class OldMyDataLayout extends LinearLayout implements IDestroyable, View.OnClickListener,
		AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener {

	/**
	 * Values for filterBy, which is passed to DataFilter. The two SHARED_WITH_ME_ACTION_TAKEN
	 * values choose the status "y" or "n" in filterByActionTaken. NOTES_DATA makes that method run
	 * filterHighlights instead of collecting items.
	 */
	public static final int ALL_DATA = 100;
	public static final int NOTES_DATA = 301;
	public static final int SHARED_WITH_ME = 200;
	public static final int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
	public static final int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;
	/**
	 * When true, the own-data count and the filter look only at items whose isImportant() is true.
	 * styleSharedTab and resetView both force it back to false.
	 */
	boolean importantOnly = false;
	private String ugcPath = "";
	private ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
	private DataFilter dataFilter;
	private ArrayList<HighlightVO> filteredHighlights = new ArrayList<HighlightVO>();
	private boolean needsRefresh = true;
	/**
	 * ALL_DATA while the My Data tab is styled and SHARED_WITH_ME while the shared tab is styled.
	 * It is sent to DataFilter on every filter run.
	 */
	private int filterBy;
	private OldMyDataFragment ugcHolder;
	private boolean sharedTabSelected = false;
	/**
	 * These field initializers run after the super(context) call, so getResources() is already
	 * usable here. The same strings are used as TabHost tab tags and matched again in onTabChanged
	 * and styleTabWidget.
	 */
	private final String myDataTag = getResources().getString(R.string.ugc_my_data);
	private final String sharedWithMeTag = getResources().getString(R.string.ugc_shared_with_me);
	/**
	 * Either "notes" or "highlights". It is set only by selectNotesButton and
	 * selectHighlightsButton, and read by the filter and both count methods.
	 */
	private String currentFilter = "notes";
	/**
	 * Remembers which tab to reselect when setUpTabHost rebuilds the tabs.
	 */
	private String currentTabTag = "";
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private View underline, notesTabIndicator, sharedTabIndicator;
	private TextView notesTabTitle, notesTabCount, sharedTabTitle, sharedTabCount, titleView, sharingSettingsView,
			importantButton;
	private RelativeLayout mainLayout;
	Drawable selectedTabDrawable;
	Drawable unselectedTabDrawable;
	private TabHost tabHost;
	private Button notesButton,highlightsButton;
	private ListView listView;
	private TextView messageView;
	private OldMydataListAdapter listAdapter;
	private Typeface typeface;
	private LinearLayout allSharedLayout;
	private ProgressBar progressBar;

	/**
	 * The mobile layout is the only one whose underline view is looked up and coloured. Both
	 * layouts must provide every other id found below. The constructor ends with resetView, so the
	 * tabs exist and the notes filter is selected before any data arrives.
	 */
	public OldMyDataLayout(Context context, boolean isMobileView) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isMobileView) {
			contentView = inflater.inflate(R.layout.mydata_mobile_view, this);
			underline = findViewById(R.id.underline);
			underline.setBackgroundColor(this.context.getResources().getColor(R.color.reader_icon_color));
		} else {
			contentView = inflater.inflate(R.layout.mydata_tab_view, this);
		}
		contentView.setBackgroundColor(Color.TRANSPARENT);
		initTabViews();

		titleView = (TextView) contentView.findViewById(R.id.title);
		sharingSettingsView = (TextView) contentView.findViewById(R.id.sharingSettings);

		mainLayout = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		mainLayout.setBackgroundColor(Color.WHITE);
		// Selected tabs get a coloured bar that is selected_tab_height tall. The unselected
		// drawable has an inset of 0, so it paints the whole tab white.
		selectedTabDrawable = new ColorBarDrawable(this.context.getResources().getColor(R.color.reader_icon_color),
				(int) this.context.getResources().getDimension(R.dimen.selected_tab_height));
		unselectedTabDrawable = new ColorBarDrawable(Color.WHITE, 0);

		tabHost = (TabHost) contentView.findViewById(R.id.ugctab);
		tabHost.setBackgroundColor(Color.WHITE);

		notesButton = (Button) contentView.findViewById(R.id.btnNote);
		notesButton.setAllCaps(false);
		notesButton.setTextColor(this.context.getResources().getColor(R.color.white));
		notesButton
				.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_tab_color),
						new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, this.context.getResources()
								.getColor(R.color.reader_default_panel_background)));
		
		highlightsButton = (Button) contentView.findViewById(R.id.btnHighlight);
		highlightsButton.setText(getResources().getString(R.string.ugc_tab_highlights));
		highlightsButton.setAllCaps(false);
		highlightsButton.setTextColor(this.context.getResources().getColor(R.color.reader_tab_color));
		highlightsButton.setBackgroundDrawable(Utils.getRectAngleDrawable(
				this.context.getResources().getColor(R.color.reader_default_panel_background), new float[] { 0, 0, 0, 0,
						0, 0, 0, 0 }, 2, this.context.getResources().getColor(R.color.reader_tab_color)));
		
		importantButton = (TextView) contentView.findViewById(R.id.important);

		notesButton.setOnClickListener(this);
		highlightsButton.setOnClickListener(this);
		importantButton.setOnClickListener(this);
		sharingSettingsView.setOnClickListener(this);
		listView = (ListView) contentView.findViewById(R.id.lstNoteshareAcceptReject);
		listView.setOnItemClickListener(this);
		messageView = (TextView) contentView.findViewById(R.id.txtmessage);
		messageView.setBackgroundColor(Color.TRANSPARENT);
		messageView.setTextColor(this.context.getResources().getColor(R.color.reader_font_color));
		messageView.setVisibility(GONE);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progLoading);
		allSharedLayout = (LinearLayout) contentView.findViewById(R.id.allSharedllID);
		currentTabTag = myDataTag;
		applyHeaderStyle();
		resetView(false);
	}

	/**
	 * Builds the two tab indicators, each a title plus a count badge that starts at "0". They are
	 * inflated with no parent so setUpTabHost can hand them to the TabHost as indicators.
	 */
	private void initTabViews() {
		notesTabIndicator = inflater.inflate(R.layout.custom_tabhost_view, null);
		notesTabIndicator.setBackgroundColor(Color.WHITE);
		notesTabTitle = (TextView) notesTabIndicator.findViewById(R.id.title);
		notesTabCount = (TextView) notesTabIndicator.findViewById(R.id.count);
		notesTabTitle.setText(getResources().getString(R.string.ugc_tab_notes));
		notesTabCount.setText("0");
		notesTabTitle.setTextColor(context.getResources().getColor(R.color.reader_tab_color));
		notesTabCount.setTextColor(Color.WHITE);
		sharedTabIndicator = inflater.inflate(R.layout.custom_tabhost_view, null);
		sharedTabIndicator.setBackgroundColor(Color.WHITE);
		sharedTabTitle = (TextView) sharedTabIndicator.findViewById(R.id.title);
		sharedTabCount = (TextView) sharedTabIndicator.findViewById(R.id.count);
		sharedTabTitle.setText(getResources().getString(R.string.ugc_shared_with_me));
		sharedTabCount.setText("0");
		sharedTabCount.setTextColor(Color.WHITE);
		sharedTabTitle.setTextColor(context.getResources().getColor(R.color.reader_default_panel_color));
	}

	/**
	 * Puts the view in own-data mode: the important toggle is enabled and filterBy becomes
	 * ALL_DATA, with the notes badge coloured as active. It runs no filter; callers follow it with
	 * their own counting and filtering.
	 */
	private void styleNotesTab() {
		importantButton.setEnabled(true);
		sharedTabSelected = false;
		filterBy = ALL_DATA;
		notesTabTitle
				.setTextColor(context.getResources().getColor(R.color.reader_tab_color));
		notesTabCount.setTextColor(Color.WHITE);
		notesTabCount
		.setBackgroundDrawable(Utils.getRectAngleDrawable(
				context.getResources().getColor(
						R.color.reader_tab_color),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				context.getResources().getColor(R.color.reader_tab_color)));
		sharedTabTitle.setTextColor(context.getResources().getColor(R.color.reader_default_panel_color));
		sharedTabCount.setTextColor(Color.WHITE);
		sharedTabCount
				.setBackgroundDrawable(Utils.getRectAngleDrawable(
						context.getResources().getColor(
								R.color.reader_default_panel_color),
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, context
								.getResources().getColor(
										R.color.reader_default_panel_color)));

	}

	/**
	 * Only restyles the two buttons and sets currentFilter. The caller must re-filter and recount,
	 * as onClick does right after.
	 */
	private void selectHighlightsButton(){
		notesButton.setTextColor(context.getResources().getColor(R.color.reader_tab_color));
		highlightsButton.setTextColor(context.getResources().getColor(R.color.white));

		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(
				this.context.getResources().getColor(R.color.reader_default_panel_background),
				new float[] { 0, 0, 2, 2, 2, 2,  0, 0 }, 2, this.context.getResources()
						.getColor(R.color.reader_tab_color)));

		highlightsButton
				.setBackgroundDrawable(Utils.getRectAngleDrawable(context.getResources()
						.getColor(R.color.reader_tab_color),
						new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, context
								.getResources().getColor(
										R.color.reader_tab_color)));
		currentFilter = "highlights";	
	}

	private void selectNotesButton(){
		notesButton.setTextColor(context.getResources().getColor(R.color.white));
		highlightsButton.setTextColor(context.getResources().getColor(R.color.reader_tab_color));

		notesButton
				.setBackgroundDrawable(Utils.getRectAngleDrawable(context.getResources()
						.getColor(R.color.reader_tab_color),
						new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, context
								.getResources().getColor(
										R.color.reader_tab_color)));
		highlightsButton
				.setBackgroundDrawable(Utils.getRectAngleDrawable(context.getResources()
						.getColor(R.color.reader_default_panel_background),
						new float[] { 0, 0, 2, 2, 2, 2, 0, 0 }, 2, context
								.getResources().getColor(
										R.color.reader_tab_color)));
		currentFilter = "notes";	
	}
	/**
	 * Puts the view in shared mode: the important toggle is disabled and importantOnly is cleared,
	 * so DataFilter gets false for importance while this tab is active. filterBy becomes
	 * SHARED_WITH_ME. Later calls in this method on the same badge replace earlier ones, so the
	 * last setting of each view decides its look.
	 */
	private void styleSharedTab() {

		importantButton.setEnabled(false);
		importantOnly = false;
		sharedTabSelected = true;
		importantButton.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		filterBy = SHARED_WITH_ME;
		sharedTabTitle.setTextColor(context.getResources().getColor(
				R.color.reader_icon_color));
		sharedTabCount.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
		sharedTabCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT,
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				context.getResources().getColor(R.color.reader_tab_color)));

		sharedTabTitle.setTextColor(context.getResources().getColor(R.color.reader_tab_color));
		sharedTabCount.setTextColor(Color.WHITE);
		sharedTabCount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				context.getResources().getColor(
						R.color.reader_tab_color),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				context.getResources().getColor(R.color.reader_tab_color)));

		notesTabTitle.setTextColor(context.getResources().getColor(R.color.reader_tab_color));
		notesTabCount.setTextColor(Color.WHITE);
		notesTabCount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				context.getResources().getColor(
						R.color.reader_tab_color),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				context.getResources().getColor(R.color.reader_default_panel_color)));

	}

	private void markRefreshNeeded() {
		needsRefresh = true;
	}

	/**
	 * Uses the configured font file when there is a non-empty path, otherwise the bundled font
	 * file. The important and sharing-settings views then show single characters drawn in that
	 * typeface.
	 */
	private void applyHeaderStyle() {
		String fontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty())
			typeface = Typefaces.get(context, fontFilePath);
		else
			typeface = Typefaces.get(context, "kitabooread.ttf");

		importantButton.setTypeface(typeface);
		importantButton.setAllCaps(false);
		importantButton.setText("D");
		importantButton.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		importantButton.setTextSize(20);
		
		sharingSettingsView.setTypeface(typeface);
		sharingSettingsView.setAllCaps(false);
		sharingSettingsView.setText("B");
		
		sharingSettingsView.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
		titleView.setText(getResources().getString(R.string.ugc_my_data));
		titleView.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
		sharingSettingsView.setVisibility(View.VISIBLE);
	}

	private void showAllSharedLayout() {
		allSharedLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets every tab indicator to the unselected drawable and the tab_hight height, then selects
	 * tab 0 or 1 from currentTabTag. If the tag matches neither, the current tab is kept.
	 * setUpTabHost attaches the change listener only after this runs, so the selection here does
	 * not trigger onTabChanged.
	 */
	private void styleTabWidget() {
		int i = 0;
		while (i < tabHost.getTabWidget().getChildCount()) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams()
					.height = (int) context.getResources().getDimension(R.dimen.tab_hight);
			i++;
		}
		if (currentTabTag.equalsIgnoreCase(myDataTag)) {
			tabHost.setCurrentTab(0);
		} else if (currentTabTag.equalsIgnoreCase(sharedWithMeTag)) {
			tabHost.setCurrentTab(1);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);
	}

	/**
	 * Re-enables the important toggle only in own-data mode, then shows the all-shared layout.
	 */
	public void deSelectAllTabs() {
		if (!sharedTabSelected)
			importantButton.setEnabled(true);
		showAllSharedLayout();
	}

	/**
	 * After this, the next refreshData with a non-empty list builds a fresh adapter.
	 */
	@Override
	public void destroy() {
		listAdapter = null;
	}

	/**
	 * update() disables the tab indicators while data is reloading. enableAllViews, called from
	 * setData, turns them back on and hides the progress bar.
	 */
	public void disableAllViews() {
		int i = 0;
		while (i < tabHost.getTabWidget().getChildCount()) {
			tabHost.getTabWidget().getChildAt(i).setEnabled(false);
			i++;
		}
	}

	public void enableAllViews() {
		progressBar.setVisibility(View.INVISIBLE);
		int i = 0;
		while (i < tabHost.getTabWidget().getChildCount()) {
			tabHost.getTabWidget().getChildAt(i).setEnabled(true);
			i++;
		}
	}

	/**
	 * Counts items with action status "y" whose creator is not the current user. With "notes" an
	 * item needs non-empty note data; with "highlights" its note data must be exactly "", so a
	 * null note counts for neither. Example: a note "a" by another user and a "" note by another
	 * user, both with status "Y", give notes=1 and highlights=1. Any other filter string shows 0.
	 */
	public void getTheCountOfSharedWithMe(String filter) {
		int lengthAccept=0;
		if (filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> listAccept=new ArrayList<HighlightVO>();
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO h = highlights.get(i);
				if (h != null && !TextUtils.isEmpty(h.getNoteData())) {
					if ("y".equalsIgnoreCase(h.getActionTakenStatus()) && h.getCreatedByUserVO() != null
							&& h.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID()) {
						lengthAccept++;
					}
				}
			}
		} else if (filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> listAccept=new ArrayList<HighlightVO>();
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO h = highlights.get(i);
				if (h != null && h.getNoteData() != null && h.getNoteData().equals("")) {
					if ("y".equalsIgnoreCase(h.getActionTakenStatus()) && h.getCreatedByUserVO() != null
							&& h.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID()) {
						lengthAccept++;
					}
				}
			}
		}
		sharedTabCount.setText(Integer.toString(lengthAccept));
	}

	/**
	 * Uses the same notes/highlights split and the same "y" status test as the shared count, but
	 * with no creator check. When importantOnly is set, only important items count. Counts below
	 * 10 give the badge 10-pixel side padding; setPadding takes pixels.
	 */
	public void getTheCountsOfMyData(String filter) {
		int numberOfData = 0;
		if (filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> list=new ArrayList<HighlightVO>();

			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO h = highlights.get(i);

				if (h != null && !TextUtils.isEmpty(h.getNoteData())) {
					String actionTaken= h.getActionTakenStatus();
					if ("y".equalsIgnoreCase(actionTaken)){
						if(importantOnly){
							if(h.isImportant())
							numberOfData++;
						}else{
							numberOfData++;
						}
						
					}
				}
			}
		} else if (filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> list=new ArrayList<HighlightVO>();
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO h = highlights.get(i);
				if (h != null && h.getNoteData() != null && h.getNoteData().equals("")) {
					if ("y".equalsIgnoreCase(h.getActionTakenStatus())) {
						if(importantOnly){
							if(h.isImportant())
							numberOfData++;
						}else{
							numberOfData++;
						}
					}
				}
			}
		}
		
		if(numberOfData<10){
			notesTabCount.setPadding(10, 0, 10, 0);
				}
		notesTabCount.setText(Integer.toString(numberOfData));
		
	}

	public String getUGCpath() {
		return ugcPath;
	}

	/**
	 * Dispatches on view id. The notes and highlights buttons retitle the first tab, switch
	 * currentFilter, re-filter and recount both badges. The important toggle flips importantOnly
	 * and recounts only the own-data badge, because the shared count ignores importance. The
	 * sharing-settings view hands off to the holder.
	 */
	@Override
	public void onClick(View view) {
		
		if (view.getId() == notesButton.getId()) {
			notesTabTitle.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotesButton();
			filterHighlights(currentFilter);
			getTheCountOfSharedWithMe(currentFilter);
			getTheCountsOfMyData(currentFilter);
		} else if (view.getId() == sharingSettingsView.getId()) {
			ugcHolder.settingsClicked();
		}else if(view.getId() == highlightsButton.getId()){
			notesTabTitle.setText(getResources().getString(R.string.ugc_my_highlights));
			selectHighlightsButton();
			filterHighlights(currentFilter);
			getTheCountOfSharedWithMe(currentFilter);
			getTheCountsOfMyData(currentFilter);
		}
		else if (view.getId() == importantButton.getId()) {
			if (importantOnly) {
				importantOnly = false;
				importantButton.setTextColor(context.getResources().getColor(R.color.reader_font_color));			
				filterHighlights(currentFilter);
				getTheCountsOfMyData(currentFilter);
			} else {
				importantOnly = true;
				importantButton.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				filterHighlights(currentFilter);
				getTheCountsOfMyData(currentFilter);
			}
		}
	}

	/**
	 * DataFilter's callback: keeps the filtered list and renders it.
	 */
	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> list) {
		filteredHighlights = list;
		refreshData(list);
		
	}

	/**
	 * position indexes the adapter's data, which is the list refreshData built: all "n"-status
	 * items first, then the "y"-status ones.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ugcHolder.onItemClickListener((HighlightVO) listAdapter.getData().get(position));
	}

	/**
	 * Repaints the indicators like styleTabWidget, but keeps the tab the user picked. It then
	 * applies that tab's mode and recounts. The filter runs last so it sees the new filterBy. An
	 * unknown tabId skips the mode change but still filters.
	 */
	@Override
	public void onTabChanged(String tabId) {
		int i = 0;
		while (i < tabHost.getTabWidget().getChildCount()) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams()
					.height = (int) context.getResources().getDimension(R.dimen.tab_hight);
			i++;
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);
		if (tabId.equalsIgnoreCase(myDataTag)) {
			currentTabTag = myDataTag;
			styleNotesTab();
			getTheCountOfSharedWithMe(currentFilter);
			getTheCountsOfMyData(currentFilter);
		} else if (tabId.equals(sharedWithMeTag)) {
			currentTabTag = sharedWithMeTag;
			styleSharedTab();
			getTheCountOfSharedWithMe(currentFilter);
			getTheCountsOfMyData(currentFilter);	
		}
		filterHighlights(currentFilter);
	}

	/**
	 * Builds the rows as the "n"-status items followed by the "y"-status items, each group sorted
	 * by HighlightVO's ordering. Items with any other or a null status are dropped. lengthAccept,
	 * the number of "n" items, is passed as the split point. Example: 2 "n" and 3 "y" items give 5
	 * rows with the split at 2.
	 */
	public void refreshData(ArrayList<HighlightVO> list) {
		listView.setVisibility(View.VISIBLE);
		ArrayList<HighlightVO> listAcceptReject = null;		
		ArrayList<HighlightVO> listAccept=filterByActionTaken(list,SHARED_WITH_ME_ACTION_TAKEN_NO);
		int lengthAccept=listAccept.size();
		ArrayList<HighlightVO> listReject=filterByActionTaken(list,SHARED_WITH_ME_ACTION_TAKEN_YES);
		listAccept.addAll(listAccept.size(), listReject);
		listAcceptReject = listAccept;
		if (!listAcceptReject.isEmpty()) {
			if (listAdapter == null) {
				listAdapter = new OldMydataListAdapter(context);
				listAdapter.setUgcHolderInstance(ugcHolder);
				listAdapter.setData(listAcceptReject,lengthAccept);
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.setUgcHolderInstance(ugcHolder);
				listAdapter.setData(listAcceptReject,lengthAccept);
				listAdapter.notifyDataSetChanged();
			}
		} else {
			if (listAdapter != null) {
				listAdapter.setUgcHolderInstance(ugcHolder);
				listAdapter.setData(listAcceptReject, 0);
				listAdapter.notifyDataSetChanged();
			}

			if (currentFilter == "all") {
				if (filterBy == SHARED_WITH_ME) {
					messageView.setText(getResources().getString(R.string.alert_no_data));
				} else {					
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}
			} else if (currentFilter == "notes") {
				if (filterBy == SHARED_WITH_ME) {
					messageView.setText(getResources().getString(R.string.alert_no_data));
				} else {
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}
			} else if (currentFilter == "highlights") {

				if (filterBy == SHARED_WITH_ME) {
					
					messageView.setText(getResources().getString(R.string.alert_no_data));
				} else {
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}

			}

		}
	}

	

	/**
	 * Replaces the full list and creates the DataFilter only once, giving it the new data each
	 * call. It renders the list unfiltered at first. The NOTES_DATA call collects nothing but runs
	 * filterHighlights(currentFilter) for each non-null item. The filtered result then replaces
	 * the first render through onFilteringCompleted. Badges are counted for "notes" whatever
	 * currentFilter is.
	 */
	public void setData(ArrayList<HighlightVO> list) {
		highlights = list;
		if(dataFilter == null)
			dataFilter = new DataFilter();
		
		dataFilter.setData(highlights, context);
		enableAllViews();
		refreshData(list);
		filterByActionTaken(list,NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	

	}

	/**
	 * The cast means any UGCBaseDataFragment that is not an OldMyDataFragment throws
	 * ClassCastException here.
	 */
	public void setUGCHolder(UGCBaseDataFragment ugcHolder) {
		this.ugcHolder = (OldMyDataFragment) ugcHolder;
	}

	public void setUGCpath(String path) {
		ugcPath = path;
	}

	/**
	 * When the tabs already exist, the listener is removed before clearAllTabs, so rebuilding does
	 * not fire onTabChanged. setup() must come before addTab when the TabHost is not hosted by a
	 * TabActivity. Each tab's content is an empty View, because the list is driven by filtering
	 * and not by tab switching.
	 */
	public void setUpTabHost() {
		if (tabHost.getTabContentView() != null) {
			tabHost.setOnTabChangedListener(null);
			tabHost.clearAllTabs();
		}

		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(myDataTag).setIndicator(notesTabIndicator)
				.setContent(new EmptyTabContentFactory()));
		tabHost.addTab(tabHost.newTabSpec(sharedWithMeTag).setIndicator(sharedTabIndicator)
				.setContent(new EmptyTabContentFactory()));
		tabHost.getTabWidget().setDividerDrawable(null);
		styleTabWidget();
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Returns to the notes filter in the remembered tab and locks the tabs until setData enables
	 * them again.
	 */
	public void update() {
		resetView(true);
		disableAllViews();
	}

	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" form and outputs 12-hour time with AM/PM, then day, short
	 * month name and year, using the default locale. Text that cannot be parsed returns "" after
	 * the stack trace is printed.
	 */
	public String getDisplayFormatOfDate(String dateAndTime) {
		DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat outputFormatter = new SimpleDateFormat("hh:mm a dd MMM yyyy");
		String formattedDate = "";
		try {
			Date date = inputFormatter.parse(dateAndTime);
			 formattedDate = outputFormatter.format(date).toString();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}


	/**
	 * Order matters: currentFilter and the buttons are reset before the tabs are rebuilt. The mode
	 * is then styled from currentTabTag, with notes as the default. importantOnly is cleared after
	 * deSelectAllTabs has used sharedTabSelected.
	 */
	private void resetView(boolean getDataFromServer) {
		currentFilter = "notes";
		selectNotesButton();
		setUpTabHost();
		markRefreshNeeded();
		if (currentTabTag.equalsIgnoreCase(myDataTag)) {
			styleNotesTab();
		} else if (currentTabTag.equalsIgnoreCase(sharedWithMeTag)) {
			styleSharedTab();
		} else {
			styleNotesTab();
		}
		deSelectAllTabs();
		importantOnly = false;
		
		messageView.setVisibility(View.GONE);
		allSharedLayout.setSelected(true);

	}

	/**
	 * Sends the current listener, importance flag and filterBy to DataFilter, then starts the
	 * filter; the result arrives in onFilteringCompleted. Any exception is caught and printed,
	 * including a null dataFilter before setData, and the list keeps its previous rows.
	 */
	private void filterHighlights(String selectFilter) {
		try {
			 messageView.setVisibility(View.GONE);
			dataFilter.setlistner(this);
			dataFilter.setImpSelected(importantOnly);
			dataFilter.setFilterBy(filterBy);
			dataFilter.filter(selectFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enableButtons() {
	}

	public void disableButtons() {
	}

	/**
	 * Returns a new list of items whose status matches "y" or "n" ignoring case, sorted by
	 * Collections.sort, which needs HighlightVO to be Comparable. For NOTES_DATA nothing is added,
	 * so the list is always empty.
	 */
	private ArrayList<HighlightVO> filterByActionTaken(ArrayList<HighlightVO> listAll, int actionTaken) {
		ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
		for (int i = 0; i < listAll.size(); i++) {
			HighlightVO highlightVO = listAll.get(i);
			if (highlightVO != null) {

				if (actionTaken == SHARED_WITH_ME_ACTION_TAKEN_YES) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO.getActionTakenStatus().equalsIgnoreCase("y"))
						list.add(highlightVO);
				} else if (actionTaken == SHARED_WITH_ME_ACTION_TAKEN_NO) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO.getActionTakenStatus().equalsIgnoreCase("n"))
						list.add(highlightVO);
				} else if(actionTaken == NOTES_DATA){					
							filterHighlights(currentFilter);
				}
			}
		}
		Collections.sort(list);

		return list;
	}

	/**
	 * Tab indicator background: a full rectangle in the bar colour, then white over everything
	 * except the bottom bottomInset pixels. Example: a height of 48 and an inset of 4 leave rows
	 * 44 to 47 coloured.
	 */
	public class ColorBarDrawable extends Drawable {

		private int color, bottomInset;

		public ColorBarDrawable(int color, int bottomInset) {
			this.color = color;
			this.bottomInset = bottomInset;
		}

		@Override
		public void draw(Canvas canvas) {
			// Fill with the bar colour, then paint white over all but the bottom inset
			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(0, 0, width, height, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height - bottomInset, paint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		/**
		 * Alpha and colour filters have no effect on this drawable.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}
	}

	/**
	 * An inner, non-static class, so each empty tab View is built with the outer layout's context.
	 */
	class EmptyTabContentFactory implements TabHost.TabContentFactory {

		@Override
		public View createTabContent(String tag) {
			return new View(context);
		}

	}

}
