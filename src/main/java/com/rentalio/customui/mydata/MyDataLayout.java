/*
 * Builds a themed panel that lists the reader's notes or highlights, split into a "my data" tab
 * and an optional "shared with me" tab, with a notes/highlights toggle, an important-only toggle
 * and a count badge on each tab. setData stores the full list, hands it to a DataFilter and
 * refreshes the counts. Every later click or tab change records its choice in shared state:
 * notesfilterTag, filterMode, var_importantSelected and tabselectedTag. It then calls applyFilter,
 * and the DataFilter returns its result through onFilteringCompleted into refreshData. refreshData
 * puts rejected ("n") items before accepted ("y") items in the list adapter. setListner and
 * setData should come before user input: clicks forward to the listener, and filtering needs the
 * DataFilter that setData creates.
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

import androidx.appcompat.widget.Toolbar;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MyDataLayout extends LinearLayout implements
		IDestroyable, View.OnClickListener,
		AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener {

	/**
	 * Filter mode for the "my data" tab; selectAllDataTab stores it in filterMode, and applyFilter
	 * passes it to DataFilter.setFilterBy.
	 */
	public static final int ALL_DATA = 100;
	/**
	 * Filter mode for the shared tab; refreshData also checks it when it chooses the empty-list
	 * message.
	 */
	public static final int SHARED_WITH_ME = 200;
	/**
	 * Passed to filterByStatus only by setData, where it makes the filter run again instead of
	 * selecting items by status.
	 */
	public static final int NOTES_DATA = 301;
	/**
	 * Makes filterByStatus keep items whose action-taken status is "y", ignoring case.
	 */
	public static final int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
	/**
	 * Makes filterByStatus keep items whose status is "n", ignoring case; refreshData lists these
	 * first.
	 */
	public static final int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;

	/**
	 * Gives each tab a blank view as its content, because the list and message views sit outside
	 * the TabHost content area and the tabs only switch filters.
	 */
	class EmptyTabContentFactory implements TabHost.TabContentFactory {

		@Override
		public View createTabContent(String tag) {
			return new View(context);
		}

	}

	/* UI variables */
	private LayoutInflater inflater;
	/**
	 * Root of the inflated layout; the mobile and tablet layouts share view ids, and the toolbar
	 * is looked up only in the mobile one.
	 */
	private View rootView;
	private TextView setting,titleTV;
	private RelativeLayout mRelativeLayout;
	/**
	 * Built in the constructor before initialize runs, because styleTabs and onTabChanged paint
	 * tab indicators with these two drawables.
	 */
	Drawable selectedIndicator;
	Drawable unselectedIndicator;
	private TabHost tabHost;
	private Button btnNote;
	private Button btnHighlight;
	private TextView important;
	private ListView listView;
	private TextView txtMessage;
	private ProgressBar progBar;
	private LinearLayout sharedLayout;
	/**
	 * When true, the my-data count and the DataFilter keep only items marked important;
	 * selectSharedTab and initialize reset it to false.
	 */
	boolean var_importantSelected = false;
	private String ugcPath = "";
	/**
	 * Full unfiltered list from setData; the two count methods always scan this list, never the
	 * filtered one.
	 */
	private ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
	/**
	 * Last result delivered by the DataFilter through onFilteringCompleted.
	 */
	private ArrayList<HighlightVO> filteredHighlights = new ArrayList<HighlightVO>();

	/**
	 * Created lazily by the first refreshData call that has items to show, and cleared by destroy;
	 * onItemClick reads positions from its data.
	 */
	private MydataListAdapter listAdapter;

	/* flag variables */
	private boolean tabReady = true;
	/**
	 * Set by selectSharedTab and cleared by selectAllDataTab; while true, deSelectAllTabs leaves
	 * the important toggle disabled.
	 */
	private boolean isSharedTabSelected = false;
	/* layout theme settings */
	private ThemeUserSettingVo themeSettings;

	/**
	 * Receives settings and item clicks and is also handed to the list adapter; it stays null
	 * until setListner is called.
	 */
	private MydataLayoutCallback listener;
	/**
	 * Created once, by the first setData call; before that, applyFilter fails inside its try block
	 * and only prints the exception.
	 */
	private DataFilter dataFilter;
	private Context context;

	/**
	 * Field initializers run after super(context), so getResources is already usable here; these
	 * two strings double as the tab tags.
	 */
	private final String strTagMydata = getResources().getString(R.string.ugc_my_data);
	private final String strTagShared = getResources().getString(R.string.ugc_shared_with_me);

	/* tagnames variables */
	private String tabselectedTag = strTagMydata;
	/**
	 * Either "notes" or "highlights"; selectNotesTab and selectHighlightsTab set it, and it is the
	 * tag passed to the filter and both count methods.
	 */
	private String notesfilterTag = "notes";
	/**
	 * Holds ALL_DATA or SHARED_WITH_ME; it is written only by the two tab-selection methods.
	 */
	private int filterMode;
	/**
	 * Indicator view of the "my data" tab; it is built once in setTabViews and reused each time
	 * setUpTabHost rebuilds the tabs.
	 */
	private View tabshareMydata;
	private TextView titleLeft;
	private TextView countLeft;
	/**
	 * Indicator view of the shared tab; only enableSetting adds it to the TabHost.
	 */
	private View tabshareShared;
	private TextView titleRight;
	private TextView countRigth;
	/**
	 * Picks the mobile or tablet layout in the constructor, and in enableSetting decides whether a
	 * toolbar is toggled.
	 */
	private boolean isMobileView;
	/* utils variables */
	private Typeface typeface;
	/**
	 * Starts at 0, which equals View.VISIBLE; enableSetting overwrites it, and refreshData passes
	 * it to a newly created adapter.
	 */
	private int shareSettingVisibility = 0;

	/**
	 * Steps run in order. The layout is inflated, and the tab indicator views are built because
	 * later styling reads titleLeft and countLeft. The rest of the views are bound and themed, the
	 * labels applied, and initialize runs last because it needs every view. Each theme colour
	 * string goes through Color.parseColor, which throws IllegalArgumentException for a string it
	 * cannot parse.
	 */
	public MyDataLayout(Context context, boolean isMobileView, ThemeUserSettingVo themeVO) {
		super(context);
		this.context = context;
		this.themeSettings = themeVO;
		this.isMobileView = isMobileView;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (isMobileView) {
			rootView = inflater.inflate(R.layout.mydata_mobile_view, this);
			// Only the mobile layout is styled through an underline view, which gets the main
			// theme colour.
			View view = rootView.findViewById(R.id.underline);
			view.setBackgroundColor(Color.parseColor(this.themeSettings.getmKitabooMainColor()));
		} else {
			rootView = inflater.inflate(R.layout.mydata_tab_view, this);
		}

		rootView.setBackgroundColor(Color.TRANSPARENT);

		setTabViews(isMobileView);
		titleTV = (TextView) rootView.findViewById(R.id.title);
		setting = (TextView) rootView.findViewById(R.id.sharingSettings);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		// White rounded box with a border in the tab colour; its radii and stroke values go to
		// Utils.getRectAngleDrawable.
		mRelativeLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.WHITE,
				new float[] { 2, 2, 2, 2, 2, 2, 2, 2 },
				2,
				Color.parseColor(themeSettings.get_reader_tab_color())));

		int tabHeight = (int) context.getResources().getDimension(
				R.dimen.selected_tab_height);
		int iconcolor = Color.parseColor(themeSettings.get_reader_icon_color());
		// The selected indicator shows a bar of the icon colour, as tall as the
		// selected_tab_height dimension; the unselected one has a bar height of 0, so it draws all
		// white.
		selectedIndicator = new ColorBarDrawable(iconcolor, tabHeight);
		unselectedIndicator = new ColorBarDrawable(Color.WHITE, 0);
		tabHost = (TabHost) rootView.findViewById(R.id.ugctab);
		tabHost.setBackgroundColor(Color.WHITE);

		btnNote = (Button) rootView.findViewById(R.id.btnNote);
		btnNote.setAllCaps(false); 
		btnNote.setText(getResources().getString(R.string.ugc_tab_notes));
		btnNote.setTextColor(context.getResources().getColor(R.color.white));
		btnNote.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings.get_reader_tab_color()),
						new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
						2,
						Color.parseColor(themeSettings
								.get_reader_default_panel_background())));

		btnHighlight = (Button) rootView.findViewById(R.id.btnHighlight);
		btnHighlight
				.setText(getResources().getString(R.string.ugc_tab_highlights));
		btnHighlight.setAllCaps(false);
		btnHighlight.setTextColor(Color.parseColor(themeSettings
				.get_reader_tab_color()));
		btnHighlight.setBackgroundDrawable((Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings
								.get_reader_default_panel_background()),
						new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
						2,
						Color.parseColor(themeSettings.get_reader_tab_color()))

		));
		
		important = (TextView) rootView.findViewById(R.id.important);

		// One listener, this class, handles all four views; onClick tells them apart by view id.
		btnNote.setOnClickListener(this);
		btnHighlight.setOnClickListener(this);
		important.setOnClickListener(this);
		setting.setOnClickListener(this);
		listView = (ListView) rootView
				.findViewById(R.id.lstNoteshareAcceptReject);
		listView.setOnItemClickListener(this);

		txtMessage = (TextView) rootView.findViewById(R.id.txtmessage);
		txtMessage.setBackgroundColor(Color.TRANSPARENT);
		txtMessage.setTextColor(Color.parseColor(themeSettings
				.getReaderFont()));
		txtMessage.setVisibility(View.GONE);

		progBar = (ProgressBar) rootView.findViewById(R.id.progLoading);
		sharedLayout = (LinearLayout) rootView
				.findViewById(R.id.allSharedllID);

		// Start on the "my data" tab, so that initialize selects it and styleTabs marks tab 0.
		tabselectedTag = strTagMydata;

		applyLabels();
		// Passes false; initialize does not read this argument.
		initialize(false);
	}


	/**
	 * Inflates the same indicator layout twice, once per tab, each with a title and a count badge
	 * starting at "0". The shared title starts in the panel colour; on mobile both titles use the
	 * medium text appearance.
	 */
	private void setTabViews(boolean isMobileView) {

		tabshareMydata = inflater.inflate(R.layout.custom_tabhost_view, null);
		tabshareMydata.setBackgroundColor(Color.WHITE);
		
		titleLeft = (TextView)tabshareMydata.findViewById(R.id.title);
		countLeft = (TextView)tabshareMydata.findViewById(R.id.count);
		
		
		titleLeft.setText(getResources().getString(R.string.ugc_my_notes));
		titleLeft.setTextColor(Color.parseColor(themeSettings
				.get_reader_tab_color()));
		
		countLeft.setTextColor(Color.WHITE);
		countLeft.setText("0");
		
		
		if(isMobileView){
			titleLeft.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		}



		tabshareShared = inflater.inflate(R.layout.custom_tabhost_view, null);
		tabshareShared.setBackgroundColor(Color.WHITE);
		
		titleRight = (TextView)tabshareShared.findViewById(R.id.title);
		countRigth = (TextView)tabshareShared.findViewById(R.id.count);
		
		titleRight.setText(getResources().getString(R.string.ugc_shared_with_me));
		countRigth.setText("0");
		countRigth.setTextColor(Color.WHITE);
		titleRight.setTextColor(Color.parseColor(themeSettings
				.get_reader_default_panel_color()));

		if(isMobileView){
			titleRight.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		}
	}

	/**
	 * Resets the panel to a known state. The notes toggle is selected, the TabHost is rebuilt with
	 * only the my-data tab, and the tab named by tabselectedTag is selected, or my-data if it
	 * matches neither tag. Then the important toggle is re-enabled unless the shared tab is
	 * selected, and the important flag is turned off. It resets views and flags but runs no
	 * filter.
	 */
	private void initialize(boolean isAcceptOrRejectClicked) {

		initTabs();
		setUpTabHost();
		markTabReady();
		
		if (tabselectedTag.equalsIgnoreCase(strTagMydata)) {
			selectAllDataTab();
		}else if (tabselectedTag.equalsIgnoreCase(strTagShared)) {
			selectSharedTab();
		}else{
			selectAllDataTab();
		}
		// selectSharedTab has already set isSharedTabSelected by this point, so this call
		// re-enables the important toggle only on the my-data tab.
		deSelectAllTabs();
		var_importantSelected = false;
		txtMessage.setVisibility(View.GONE);
		sharedLayout.setSelected(true);
	}

	
	private void initTabs() {
		notesfilterTag = "notes";
		selectNotesTab();
	}

	/**
	 * Styles the notes button as selected, with white text on a tab-colour fill, and the
	 * highlights button as unselected. It then sets notesfilterTag, and the next applyFilter call
	 * uses that tag.
	 */
	private void selectNotesTab() {

		btnNote.setTextColor(context.getResources()
				.getColor(R.color.white));
		btnHighlight
				.setTextColor(Color.parseColor(themeSettings
						.get_reader_tab_color()));

		btnNote.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings.get_reader_tab_color()),
						new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
						2,
						Color.parseColor(themeSettings
								.get_reader_tab_color())));

		btnHighlight
				.setBackgroundDrawable(Utils
						.getRectAngleDrawable(
								Color.parseColor(themeSettings
										.get_reader_default_panel_background()),
								new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },
								2,
								Color.parseColor(themeSettings
										.get_reader_tab_color())));
		notesfilterTag = "notes";
	}

	private void markTabReady() {

		tabReady = true;
	}

	/**
	 * Function to load the typeface from file.
	 */
	private void loadTypeface() {

		String fontPathName = com.rentalio.commons.utils.Utils.getFontFilePath();

		if (fontPathName != null && !fontPathName.isEmpty()) {
			typeface = Typefaces.get(context, fontPathName);
		} else {
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}

	}

	/**
	 * Applies the icon typeface, glyphs and colours to the header views.
	 */
	private void applyLabels() {

		// The typeface must be loaded before the views below use it, or setTypeface would receive
		// null.
		loadTypeface();

		important.setTypeface(typeface);
		important.setAllCaps(false);
		important.setText("D");
		important.setTextColor(Color.parseColor(themeSettings.getReaderFont()));

		setting.setTypeface(typeface);
		setting.setAllCaps(false);
		setting.setText("B");
		setting.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));

		titleTV.setText(getResources().getString(R.string.ugc_my_data));
		titleTV.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));

		setting.setVisibility(View.VISIBLE);
	}

	
	private void showSharedLayout() {
		sharedLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Function to style up the TabWidget views.
	 */
	private void styleTabs() {

		int childCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < childCount; i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(unselectedIndicator);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context
					.getResources().getDimension(R.dimen.tab_hight);
		}

		if (tabselectedTag.equalsIgnoreCase(strTagMydata)) {
			tabHost.setCurrentTab(0);
		}else if (tabselectedTag.equalsIgnoreCase(strTagShared)) {
			tabHost.setCurrentTab(1);
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(selectedIndicator);
	}

	/**
	 * Re-enables the important toggle unless the shared tab is selected
	 * and shows the shared layout.
	 */
	public void deSelectAllTabs() {
		if (isSharedTabSelected == false) {
			important.setEnabled(true);
		}
		showSharedLayout();
	}

	@Override
	public void destroy() {
		listAdapter = null;
	}

	/**
	 * Disables only the tab indicators; update calls it after rebuilding, and setData re-enables
	 * them through enableAllViews.
	 */
	public void disableAllViews() {
		int childCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < childCount; i++) {
			tabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}
	}

	public void enableAllViews() {
		// Hiding the progress bar here means setData, which calls this method, also ends the
		// loading state.
		progBar.setVisibility(INVISIBLE);
		int childCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < childCount; i++) {
			tabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}

	}

	public void enableButtons() {

	}

	public void disableButtons() {

	}

	/**
	 * Stores the visibility for adapters made later and applies it to the share-settings area, and
	 * on mobile to the toolbar as well. Each call with View.VISIBLE appends one more shared tab to
	 * the TabHost. Because setUpTabHost clears all tabs, the shared tab is gone after initialize
	 * or update until this method is called again.
	 */
	public void enableSetting(int visibility) {

		shareSettingVisibility = visibility;
		
		if(isMobileView){
			Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
			toolbar.setVisibility(visibility);
		}
		
		RelativeLayout ivSetting = (RelativeLayout) rootView
				.findViewById(R.id.shareSettinglayout);
		ivSetting.setVisibility(visibility);

		if (visibility == View.VISIBLE) {
			tabHost.addTab(tabHost.newTabSpec(strTagShared)
					.setIndicator(tabshareShared)
					.setContent(new EmptyTabContentFactory()));
		}

	}

	/**
	 * Counts accepted ("y") items created by a user other than the current one. "notes" means a
	 * non-empty note; "highlights" means a note exactly equal to "". A null creator throws here.
	 */
	public void getTheCountOfSharedWithMe(String filterTag) {

		ArrayList<HighlightVO> shareWithMeCountArray = new ArrayList<HighlightVO>();
		
		if(filterTag.equalsIgnoreCase("notes")){
			
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO item = highlights.get(i);
				if (item != null && !TextUtils.isEmpty(item.getNoteData())) {
					
					if("y".equalsIgnoreCase(item.getActionTakenStatus())){
						boolean ugc_CreatedUserID = item.getCreatedByUserVO()
								.getUserID() == KitabooSDKModel.getInstance()
								.getUserID();

						if (!ugc_CreatedUserID) {
							shareWithMeCountArray.add(item);
						}
					}
					
					
				}
			}
			
		}else if(filterTag.equalsIgnoreCase("highlights")){
			
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO item = highlights.get(i);
				if(item != null){
					if(item.getNoteData() != null){
						if (item.getNoteData().equals("")){	
							if("y".equalsIgnoreCase(item.getActionTakenStatus())){
								
								boolean ugc_CreatedUserID = item.getCreatedByUserVO()
										.getUserID() == KitabooSDKModel.getInstance()
										.getUserID();

								if (!ugc_CreatedUserID) {
									
									shareWithMeCountArray.add(item);
								}
								
							}
						}
					}
				}
			}
		}
		
		countRigth.setText(Integer.toString(shareWithMeCountArray.size()));
	}

	/**
	 * Counts items for the my-data badge. An item counts only if its status is "y" and its
	 * creator's user id equals the SDK's current user id; while important is selected, it must
	 * also be important. The notes branch needs non-empty note data, and the highlights branch
	 * needs note data exactly "". For example, three matching items give the badge "3" with 10 px
	 * side padding. Counts of 10 or more leave the padding unchanged.
	 */
	public void getTheCountsOfMyData(String filterTag) {
		
		ArrayList<HighlightVO> mydataCountArray = new ArrayList<HighlightVO>();
		
		if(filterTag.equalsIgnoreCase("notes")){
			for (int i = 0; i < highlights.size(); i++) {

				HighlightVO item = highlights.get(i);

				if (item != null && !TextUtils.isEmpty(item.getNoteData())) {

					if("y".equalsIgnoreCase(item.getActionTakenStatus())){
						
						boolean ugc_CreatedUserID = item
								.getCreatedByUserVO().getUserID() == KitabooSDKModel
										.getInstance().getUserID();

						if (var_importantSelected) {

							if (item.isImportant() && ugc_CreatedUserID) {
								mydataCountArray.add(item);
							}

						} else {
							if (ugc_CreatedUserID) {
								mydataCountArray.add(item);
							}
						}
					}
				}
			}
		}else if(filterTag.equalsIgnoreCase("highlights")){
			
			for (int i = 0; i < highlights.size(); i++) {
				HighlightVO item = highlights.get(i);
				if(item != null){
					if(item.getNoteData() != null){
						if (item.getNoteData().equals("")){	
							if("y".equalsIgnoreCase(item.getActionTakenStatus())){
								
								boolean ugc_CreatedUserID = item
										.getCreatedByUserVO().getUserID() == KitabooSDKModel
												.getInstance().getUserID();

								if (var_importantSelected) {

									if (item.isImportant() && ugc_CreatedUserID) {
										mydataCountArray.add(item);
									}

								} else {
									if (ugc_CreatedUserID) {
										mydataCountArray.add(item);
									}
								}
							}
						}
					}
				}
			}
		}
		if(mydataCountArray.size() < 10){
			countLeft.setPadding(10, 0, 10, 0);
		}
		
		countLeft.setText(Integer.toString(mydataCountArray.size()));
	}

	/**
	 * Returns the path last stored by setUGCpath, or "" if it was never set.
	 */
	public String getUGCpath() {

		return ugcPath;
	}

	/**
	 * Each branch updates the chosen mode, then filters and recounts. The note and highlight
	 * buttons change notesfilterTag before filtering, so the highlights branch filters with
	 * "highlights". The important toggle flips the flag and its colour and recounts only the
	 * my-data badge, because the shared count ignores the important flag. The settings branch
	 * expects setListner to have been called.
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == btnNote.getId()) {
			titleLeft.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotesTab();
			applyFilter(notesfilterTag);
			getTheCountOfSharedWithMe(notesfilterTag);
			getTheCountsOfMyData(notesfilterTag);
		} else if (view.getId() == setting.getId()) {
			listener.settingsClicked();
		} else if (view.getId() == btnHighlight.getId()) {
			titleLeft.setText(getResources().getString(R.string.ugc_my_highlights));
			selectHighlightsTab();
			applyFilter(notesfilterTag);
			getTheCountOfSharedWithMe(notesfilterTag);
			getTheCountsOfMyData(notesfilterTag);
		} else if (view.getId() == important.getId()) {

			if (var_importantSelected) {
				var_importantSelected = false;
				important.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
				applyFilter(notesfilterTag);
				getTheCountsOfMyData(notesfilterTag);
			} else {
				var_importantSelected = true;
				important.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				applyFilter(notesfilterTag);
				getTheCountsOfMyData(notesfilterTag);

			}
		}
	}

	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> data) {
		this.filteredHighlights = data;
		refreshData(data);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the adapter's merged list, where rejected items come before
		// accepted ones, so the item passed on is the one the user tapped.
		listener.onItemClickListener((HighlightVO) this.listAdapter.getData().get(position));

	}

	@Override
	public void onTabChanged(String tag) {

		int childCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < childCount; i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(unselectedIndicator);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context
					.getResources().getDimension(R.dimen.tab_hight);
		}

		tabHost.getTabWidget()
				.getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(selectedIndicator);

		if (tag.equalsIgnoreCase(strTagMydata)) {

			tabselectedTag = strTagMydata;
			selectAllDataTab();
			getTheCountOfSharedWithMe(notesfilterTag);
			getTheCountsOfMyData(notesfilterTag);

		} else if (tag.equals(strTagShared)) {

			tabselectedTag = strTagShared;
			selectSharedTab();
			getTheCountOfSharedWithMe(notesfilterTag);
			getTheCountsOfMyData(notesfilterTag);
		}
		applyFilter(notesfilterTag);
	}


	/**
	 * Builds the list shown on screen from the status filters. Rejected ("n") items come first and
	 * then accepted ("y") items, each group sorted, and items with any other status or a null
	 * status are left out. For example, 2 "n" and 3 "y" items give a 5-row list, and the adapter
	 * gets 2 as the rejected count. An empty result clears an existing adapter and shows the
	 * message view.
	 */
	public void refreshData(ArrayList<HighlightVO> data) {

		listView.setVisibility(View.VISIBLE);
		ArrayList<HighlightVO> mergeData = new ArrayList<HighlightVO>();
		ArrayList<HighlightVO> rejected = filterByStatus(data,
				SHARED_WITH_ME_ACTION_TAKEN_NO);
		ArrayList<HighlightVO> accepted = filterByStatus(data,
				SHARED_WITH_ME_ACTION_TAKEN_YES);
		mergeData.addAll(rejected);
		// Adding at index mergeData.size() appends, so accepted items follow all the rejected
		// ones.
		mergeData.addAll(mergeData.size(), accepted);

		if (!mergeData.isEmpty()) {

			// The adapter is created only when there is something to show; if every refresh so far
			// has been empty, the list has no adapter.
			if (listAdapter == null) {
				listAdapter = new MydataListAdapter(context);
				listAdapter.setMydataListener(listener);
				listAdapter.setData(mergeData, rejected.size(), themeSettings);
				listAdapter.setShareSettingVisibility(shareSettingVisibility);
				listView.setAdapter(listAdapter);

			} else {
				listAdapter.setMydataListener(listener);
				listAdapter.setData(mergeData, rejected.size(), themeSettings);
				listAdapter.notifyDataSetChanged();
			}

		} else {
			
			if(listAdapter != null){
				listAdapter.setMydataListener(listener);
				listAdapter.setData(mergeData, 0, themeSettings);
				listAdapter.notifyDataSetChanged();
			}
			
			// The message view is shown only here; applyFilter and initialize hide it again.
			txtMessage.setVisibility(View.VISIBLE);

			if (notesfilterTag == "all") {

				if (filterMode == SHARED_WITH_ME) {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				} else {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				}
			} else if (notesfilterTag == "notes") {

				if (filterMode == SHARED_WITH_ME) {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				} else {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				}

			} else if (notesfilterTag == "highlights") {

				if (filterMode == SHARED_WITH_ME) {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				} else {

					txtMessage
							.setText(getResources().getString(R.string.alert_no_data));

				}

			}
		}
	}

	/**
	 * Stores the full list and feeds it to the DataFilter, which is created on the first call
	 * only. It then re-enables the tabs, shows the unfiltered list split by status, and re-runs
	 * the current filter. Both badges are recounted with the "notes" tag, whichever toggle is
	 * selected.
	 */
	public void setData(ArrayList<HighlightVO> data) {

		highlights = data;

		if (dataFilter == null) {
			dataFilter = new DataFilter();
		}
		dataFilter.setData(highlights, context);

		enableAllViews();
		refreshData(data);
		filterByStatus(data, NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	}

	public void setListner(MydataLayoutCallback listener) {

		this.listener = listener;
	}

	public void setUGCpath(String path) {

		this.ugcPath = path;
	}

	/**
	 * Rebuilds the TabHost with only the my-data tab. The listener is detached first, so clearing
	 * the tabs cannot call onTabChanged in the middle of the rebuild. TabHost.setup must run
	 * before addTab, because this TabHost is found in a layout rather than hosted by a
	 * TabActivity. The listener is attached again only after styleTabs has set the current tab.
	 */
	public void setUpTabHost() {

		if (tabHost.getTabContentView() != null) {
			tabHost.setOnTabChangedListener(null);
			tabHost.clearAllTabs();
		}
		tabHost.setup();

		tabHost.addTab(tabHost.newTabSpec(strTagMydata)
				.setIndicator(tabshareMydata)
				.setContent(new EmptyTabContentFactory()));
		tabHost.getTabWidget().setDividerDrawable(null);
		styleTabs();
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Resets the panel and then disables the tabs; they stay disabled until the next setData call,
	 * which enables them through enableAllViews.
	 */
	public void update() {

		initialize(true);
		disableAllViews();
	}

	/**
	 * Converts a server timestamp in the pattern yyyy-MM-dd HH:mm:ss into the pattern hh:mm a dd
	 * MMM yyyy, so an input time of 14:05:00 is shown starting with "02:05 PM". Both formats use
	 * the default locale, and text that cannot be parsed returns "".
	 */
	public String getDisplayFormatOfDate(String strDate) {

		String outputString = "";
		SimpleDateFormat serverFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"hh:mm a dd MMM yyyy");

		Date formattedDate;
		try {
			formattedDate = serverFormat.parse(strDate);
			outputString = outputFormat.format(formattedDate).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return outputString;
	}

	/**
	 * Mirror of selectNotesTab: the highlights button gets the filled tab-colour style and white
	 * text, and notesfilterTag becomes "highlights".
	 */
	private void selectHighlightsTab() {
		btnNote.setTextColor(Color.parseColor(themeSettings
				.get_reader_tab_color()));

		btnHighlight
				.setTextColor(context.getResources().getColor(R.color.white));

		btnNote.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings
								.get_reader_default_panel_background()),
						new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },
						2,
						Color.parseColor(themeSettings.get_reader_tab_color())));

		btnHighlight
				.setBackgroundDrawable(Utils
						.getRectAngleDrawable(
								Color.parseColor(themeSettings
										.get_reader_tab_color()),
								new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
								2,
								Color.parseColor(themeSettings
										.get_reader_tab_color())));

		notesfilterTag = "highlights";

	}

	/**
	 * Switches to my-data mode by setting filterMode to ALL_DATA and enabling the important
	 * toggle. It highlights the left title and badge in the tab colour and greys the right ones
	 * with the panel colour.
	 */
	private void selectAllDataTab() {

		important.setEnabled(true);
		isSharedTabSelected = false;
		filterMode = ALL_DATA;

		titleLeft.setTextColor(Color.parseColor(themeSettings
				.get_reader_tab_color()));
		countLeft.setTextColor(Color.WHITE);
		countLeft.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings
								.get_reader_tab_color()),
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						2,
						Color.parseColor(themeSettings
								.get_reader_tab_color())));
		
		titleRight.setTextColor(Color.parseColor(themeSettings
				.get_reader_default_panel_color()));
		countRigth.setTextColor(Color.WHITE);
		countRigth.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings
								.get_reader_default_panel_color()),
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						2,
						Color.parseColor(themeSettings
								.get_reader_default_panel_color())));
	}

	/**
	 * Switches to shared mode. The important toggle is disabled, and its flag and colour are
	 * reset, so the shared filter never runs with important-only set. The right title and badge
	 * are styled twice; the later calls win, giving a tab-colour title and a white-on-tab-colour
	 * badge. The left title and badge are greyed with the panel colour.
	 */
	private void selectSharedTab() {

		important.setEnabled(false);
		important.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		var_importantSelected = false;
		isSharedTabSelected = true;
		filterMode = SHARED_WITH_ME;
		titleRight.setTextColor(Color.parseColor(themeSettings
				.get_reader_icon_color()));

		countRigth.setTextColor(Color.parseColor(themeSettings
				.get_reader_icon_color()));
		countRigth.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						2,
						Color.parseColor(themeSettings
								.get_reader_tab_color())));
		
		titleRight.setTextColor(Color.parseColor(themeSettings
				.get_reader_tab_color()));
		countRigth.setTextColor(Color.WHITE);
		countRigth.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings
								.get_reader_tab_color()),
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						2,
						Color.parseColor(themeSettings
								.get_reader_tab_color())));
		
		titleLeft.setTextColor(Color.parseColor(themeSettings.get_reader_default_panel_color()));
		countLeft.setTextColor(Color.WHITE);
		countLeft.setBackgroundDrawable(Utils
				.getRectAngleDrawable(
						Color.parseColor(themeSettings.get_reader_default_panel_color()),
						new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },
						2,
						Color.parseColor(themeSettings.get_reader_default_panel_color())));
	}

	/**
	 * Sends the current state to the DataFilter in order: listener, important flag, mode, then the
	 * tag to filter by. The result comes back through onFilteringCompleted. The message view is
	 * hidden first, so a non-empty result does not leave an old empty message showing.
	 */
	private void applyFilter(String filterTag) {

		try {

			txtMessage.setVisibility(View.GONE);
			dataFilter.setlistner(this);
			dataFilter.setImpSelected(var_importantSelected);
			dataFilter.setFilterBy(filterMode);
			dataFilter.filter(filterTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new sorted list of the non-null items whose action-taken status matches "y" or "n"
	 * for the two status codes, ignoring case. For NOTES_DATA no item is kept, so the returned
	 * list is empty.
	 */
	private ArrayList<HighlightVO> filterByStatus(ArrayList<HighlightVO> data,
			int filterStatus) {

		ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();

		for (int i = 0; i < data.size(); i++) {

			HighlightVO item = data.get(i);
			if (item == null) {
				continue;
			}

			if (filterStatus == SHARED_WITH_ME_ACTION_TAKEN_YES) {

				if (item.getActionTakenStatus() != null) {
					if (item.getActionTakenStatus().equalsIgnoreCase("y")) {
						highlights.add(item);
					}
				}

			} else if (filterStatus == SHARED_WITH_ME_ACTION_TAKEN_NO) {

				if (item.getActionTakenStatus() != null) {
					if (item.getActionTakenStatus().equalsIgnoreCase("n")) {
						highlights.add(item);
					}
				}
			} else if (filterStatus == NOTES_DATA) {

				// re-runs the current filter once per non-null item
				applyFilter(notesfilterTag);
			}

		}

		// Sorting relies on HighlightVO's own natural ordering.
		Collections.sort(highlights);
		return highlights;
	}

	/**
	 * Callbacks the host implements; this class calls settingsClicked and onItemClickListener
	 * itself, and refreshData hands the same listener to the list adapter.
	 */
	public interface MydataLayoutCallback {

		void onAcceptRejectBtnClicked(boolean isClickedoStatusAccepted,
				HighlightVO clickedUgcNoteShare);

		void settingsClicked();

		void onItemClickListener(HighlightVO highlightVO);

		void openUgcItemCommentScreen(HighlightVO ugcHighlightMstVO);

		void onSharebtnClick(HighlightVO highlightVO);
	}

	public void setUGCHolder(UGCBaseDataFragment ugcBaseDataFragment) {

	}

	/**
	 * Paints a tab indicator: a white area with a strip of the given colour along its bottom edge.
	 */
	public class ColorBarDrawable extends Drawable {
		private int color;
		private int barHeight;

		public ColorBarDrawable(int color, int height) {
			this.color = color;
			this.barHeight = height;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint p = new Paint();
			p.setColor(color);
			canvas.drawRect(0, 0, width, height, p);

			p.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height - barHeight, p);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public int getOpacity() {
			// Reports OPAQUE because every pixel in the bounds is painted with a fully opaque
			// colour; alpha and colour filters are ignored.
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setColorFilter(ColorFilter colorfilter) {
		}

	}
}
