/*
 * Shows a searchable, paginated list of institutes fetched from a remote service, and lets the
 * user switch into one before opening the bookshelf. onCreate wires the views and starts the first
 * fetch through callFetchInstituteApi; the scroll listener requests further pages by advancing
 * startIndex, and the search box filters the loaded entries locally. requestCompleted dispatches
 * on the response's request type and chains three steps: a fetch appends institutes, a switch
 * stores the new token and partner and requests categories, and a category result stores
 * categories and opens the bookshelf. The paging flags and institutionList are shared by the
 * scroll listener, the response and error callbacks, and the search watcher, so they must stay
 * consistent across a request.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.UserPartnerMapping;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.adapters.InstituteListAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.SwitchInstituteListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;

public class InstituteListActivity extends AppCompatActivity
		implements IServiceResponseListener, View.OnClickListener {

	RecyclerView recyclerView;
	TextView noDataFound;
	ProgressBar progressBar, mBottomProgressBar;
	/**
	 * Set only by a finger drag and cleared as soon as a page load is triggered, so each drag
	 * starts at most one page request.
	 */
	boolean isScrolling = false;
	/**
	 * True from the moment a page request is sent until its response or error arrives; blocks
	 * overlapping page requests.
	 */
	boolean isLoading = false;
	/**
	 * Remembers whether the request in flight appends a page, so the response and error handlers
	 * know to drop the null placeholder row and, on error, to undo the startIndex step.
	 */
	boolean isForPagination = false;
	/**
	 * Set when a fetch response carries a null list and cleared when a non-null list arrives;
	 * while set, scrolling requests no more pages.
	 */
	boolean isLastPage = false;
	/**
	 * Pagination only starts once at least this many items are loaded, and the startIndex step is
	 * derived from it.
	 */
	private static final int PAGE_SIZE = 9;
	int currentItems, totalItems, scrollOutItems;
	/**
	 * Offset passed to the fetch call; 0 for the first request.
	 */
	int startIndex = 0;
	EditText search_institute;
	TextView txtSearch, txtCancel, txtSelectInstitute;
	List<FetchInstituteListResponse.data> names;
	/**
	 * Full unfiltered list that search filters from; while a page loads, its last entry is a null
	 * placeholder.
	 */
	List<FetchInstituteListResponse.data> institutionList = new ArrayList<>();
	InstituteListAdapter instituteListAdapter;
	private RelativeLayout searchLayout;
	/**
	 * True while the search box has text; blocks pagination so a filtered view is never extended
	 * by a page request.
	 */
	private boolean isFromSearch = false;
	Locale mLocale;
	Context mContext;
	TextView tv_institute_hello;
	/**
	 * Captured when the user picks an institute and written to preferences only after the switch
	 * request succeeds.
	 */
	String selectedPartnerId;
	String selectedPartnerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The stored locale is applied before super.onCreate and setContentView so the layout
		// inflates with the chosen language.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			this.setLocale(Utils.getSharedPreferenceStringValue(InstituteListActivity.this, "myPrefs",
					"locale", ""));
		}
		if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
			this.setLocale(Utils.getSharedPreferenceStringValue(InstituteListActivity.this, "myPrefs",
					"locale", ""));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institue_list);
		mContext = this;
		// When opened from sign-in, the back button is hidden and the title text changes further
		// down.
		if (this.getIntent() != null) {
			isFromSignIn = this.getIntent().getBooleanExtra("isFromSignIn", false);
		}
		// An empty token in memory means the user state has to be restored from the database
		// before any request uses it.
		if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
			fillWithDummyUser();
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Typeface font;
		// Arabic and Hebrew use a separate icon font file.
		if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
			font = Typefaces.get(this, this.getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
		} else {
			font = Typefaces.get(this, this.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		}
		recyclerView = (RecyclerView) findViewById(R.id.instituteListRecycler);
		noDataFound = (TextView) findViewById(R.id.noDataFound);
		progressBar = (ProgressBar) findViewById(R.id.circularProgress);
		mBottomProgressBar = (ProgressBar) findViewById(R.id.mBottomProgressBar);
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		search_institute = (EditText) findViewById(R.id.search_institute);
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtSelectInstitute = (TextView) findViewById(R.id.txtSelectInstitute);
		searchLayout = findViewById(R.id.searchLayout);
		Utils.setCustomRTLDirection(mContext, searchLayout);
		Utils.setEditTextDirection(mContext, search_institute);
		search_institute.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the search restores the full list and hides the cancel button; any
				// other text filters the full list again from scratch.
				if (editable.length() == 0) {
					if (instituteListAdapter != null) {
						isFromSearch = false;
						instituteListAdapter.reloadList(institutionList);
						updateInstituteSearchResult(institutionList);
					}
					txtCancel.setVisibility(View.GONE);
				} else {
					isFromSearch = true;
					txtCancel.setVisibility(View.VISIBLE);
					filter(editable.toString());
				}

			}
		});
		txtSearch.setTypeface(font);
		txtCancel.setTypeface(font);
		txtSearch.setText("d");
		txtCancel.setText("\u221E");
		txtCancel.setOnClickListener(this);
		// The adapter receives the switch listener, through which selecting a row starts the
		// switch request.
		instituteListAdapter = new InstituteListAdapter(this, institutionList, mLocale, getSwitchInstituteListener());
		recyclerView.setAdapter(instituteListAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Only a finger drag arms pagination; AbsListView's touch-scroll value equals
				// RecyclerView's dragging state, while settling scrolls and list reloads leave the
				// flag unset.
				if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isScrolling = true;
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				currentItems = layoutManager.getChildCount();
				totalItems = layoutManager.getItemCount();
				scrollOutItems = layoutManager.findFirstVisibleItemPosition();

				if (isScrolling && (!isLoading) && !isLastPage && !isFromSearch) {
					// Fires when the last visible row reaches the end: with 5 visible children,
					// first visible position 6 and 11 items in total, 5 + 6 >= 11 triggers a load,
					// provided at least 9 items are loaded.
					if ((currentItems + scrollOutItems >= totalItems) && scrollOutItems >= 0
							&& totalItems >= PAGE_SIZE) {
						isScrolling = false;
						if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
							if (Utils.isMobile(mContext)) {
								// The step is 11 on mobile and 21 otherwise, so from 0 the next
								// request asks for offset 11 or 21.
								startIndex += PAGE_SIZE + 2;
							} else {
								startIndex += PAGE_SIZE + 12;
							}
							// Set before the call so further scroll events cannot start a
							// duplicate request.
							isLoading = true;
							callFetchInstituteApi(true);
						} else {
							// Offline, no request is made and startIndex keeps its value, so a
							// later drag retries the same page.
							updateInstituteSearchResult(institutionList);
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
						}

					}
				}
			}
		});
		mBack = (TextView) findViewById(R.id.back);
		tv_institute_hello = (TextView) findViewById(R.id.tv_institute_hello);
		mBack.setTypeface(font);
		mBack.setAllCaps(false);
		mBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
		mBack.setOnClickListener(this);

		// Set Theme
		int color = Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder());
		// The back arrow takes the theme's profile border colour.
		mBack.setTextColor(color);
		Utils.setCustomRTLDirection(InstituteListActivity.this, toolbar);
		// Offline at start, the list stays empty, so updateInstituteSearchResult shows the no-data
		// view.
		if (com.rentalio.commons.utils.Utils.checkInternetConnection(mContext)) {
			callFetchInstituteApi(false);
		} else {
			updateInstituteSearchResult(institutionList);
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
		}
		if (isFromSignIn) {
			mBack.setVisibility(View.GONE);
			txtSelectInstitute.setText(mContext.getResources().getString(R.string.select_institute));
		}
	}

	/**
	 * The first load shows the central spinner; a page load instead appends a null placeholder
	 * row, which the response and error handlers remove again. The result comes back to this
	 * activity through requestCompleted or requestErrorOccured.
	 */
	private void callFetchInstituteApi(boolean isForPagination) {
		this.isForPagination = isForPagination;
		if (!isForPagination) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			institutionList.add(null);
			instituteListAdapter.notifyItemInserted(institutionList.size() - 1);
		}
		KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(UserController.getInstance(this).getUserVO().getToken(), this, startIndex);
	}

	/**
	 * Filters institutionList, not what is currently shown, so each keystroke starts from all
	 * loaded entries; the query "abc" matches a partner named "ABC College".
	 */
	private void filter(String name) {
		List<FetchInstituteListResponse.data> filteredList = new ArrayList<>();
		for (FetchInstituteListResponse.data instititue : institutionList) {
			// Case-insensitive substring match on the partner name; entries with an empty name
			// never match, and the null loading marker is skipped.
			if (instititue != null && !TextUtils.isEmpty(instititue.getPartnerName()) && instititue.getPartnerName().toLowerCase().contains(name.toLowerCase())) {
				filteredList.add(instititue);
			}
		}
		filterList(filteredList);
	}

	/**
	 * Does nothing until the adapter exists; otherwise shows the given list and toggles the empty
	 * view to match it.
	 */
	public void filterList(List<FetchInstituteListResponse.data> filteredList) {
		if (instituteListAdapter != null) {
			instituteListAdapter.reloadList(filteredList);
			updateInstituteSearchResult(filteredList);
		}
	}

	/**
	 * An empty list hides the recycler and shows the no-data text; a non-empty list does the
	 * reverse.
	 */
	public void updateInstituteSearchResult(List<FetchInstituteListResponse.data> tList) {
		noDataFound.setVisibility(tList.isEmpty() ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(tList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Updates the resource configuration and stores the language under "myPrefs", so the next
	 * onCreate or configuration change applies the same locale.
	 */
	public void setLocale(String lang) {
		mLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		Utils.insertSharedPrefernceStringValues(InstituteListActivity.this, "myPrefs", "locale", lang);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applying the stored locale before super keeps a system configuration change from
		// reverting the chosen language.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			this.setLocale(Utils.getSharedPreferenceStringValue(InstituteListActivity.this, "myPrefs",
					"locale", ""));
		}
		if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
			this.setLocale(Utils.getSharedPreferenceStringValue(InstituteListActivity.this, "myPrefs",
					"locale", ""));
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void requestCompleted(IServiceResponse response) throws JSONException {
		// Each branch handles one step of the fetch, switch and category chain; other request
		// types are ignored.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
			FetchInstituteListResponse fetchResponse = (FetchInstituteListResponse) response;
			progressBar.setVisibility(View.INVISIBLE);
			isLoading = false;
			// For a page load, the null placeholder appended in callFetchInstituteApi is the last
			// entry and is removed before new data is appended.
			if (isForPagination) {
				mBottomProgressBar.setVisibility(View.GONE);
				institutionList.remove(institutionList.size() - 1);
				instituteListAdapter.notifyItemRemoved(institutionList.size() - 1);
			}
			// A null list marks the end of paging; a non-null list, even an empty one, keeps
			// paging enabled.
			if (fetchResponse.getInstituteList() != null) {
				institutionList.addAll(fetchResponse.getInstituteList());
				if (!institutionList.isEmpty()) {
					// Marks the institute whose partner reference ID matches the one saved for
					// this user's server ID; the loop covers every loaded page, not only the new
					// one.
					for (int i = 0; i < institutionList.size(); i++) {
						if (institutionList.get(i).getPartnerReferenceId().equals(com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
								"partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", ""))) {
							institutionList.get(i).setSelected(true);
						}
					}
				}
				instituteListAdapter.reloadList(institutionList);
				isLastPage = false;
			} else {
				isLastPage = true;
			}

			updateInstituteSearchResult(institutionList);
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
			SwitchInstituteResponse switchInstituteResponse = (SwitchInstituteResponse) response;
			// The token returned by the switch replaces the current one and is used for the
			// category request below.
			UserController.getInstance(mContext).getUserVO().setToken(switchInstituteResponse.getUserToken());
			// save the selected partner name and partner id to sharedpref
			com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext,
					"partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", selectedPartnerId);
			com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerName",
					UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", selectedPartnerName);
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(InstituteListActivity.this)) {
				KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(switchInstituteResponse.getUserToken(), this);
			} else {
				DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			// Runs whether or not the category request could be sent.
			addUserPartnerToDatabase();
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
			final FetchCategoryResponse categoryResponse = (FetchCategoryResponse) response;
			if (categoryResponse.isSuccess()) {

				ArrayList<UserCategoryVO> categoryVOArrayList = categoryResponse
						.getCategoryObjList();
				// Categories are stored under the local user ID that addUserPartnerToDatabase may
				// just have changed.
				DBController.getInstance(getApplicationContext()).getManager().insertCategories(categoryVOArrayList,
						UserController.getInstance(getApplicationContext()).getUserVO()
								.getUserID(), "");

				// Running downloads are stopped and their queues and in-progress collection set
				// cleared before the bookshelf opens.
				if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
					DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
					DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
					GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
					GlobalDataManager.getInstance().setDownloadAllClicked(false);
				}
				progressBar.setVisibility(View.GONE);
				openBookShelf();
			}
		}
	}

	/**
	 * Clears cached collection and category state and resets the isFetchBookListRequestCalled
	 * preference, then opens the bookshelf as the only activity in a new task and finishes this
	 * one.
	 */
	private void openBookShelf() {

		// clear cached collection and category state
		GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
		GlobalDataManager.getInstance().getCateList().clear();
		Utils.insertSharedPreferenceBooleanValue(getApplicationContext(), "isFetchBookListRequestCalled", false);
		Intent bookshelfIntent = new Intent(InstituteListActivity.this, BookShelfActivity.class);
		bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(bookshelfIntent, 1001);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		this.finish();
	}

	@Override
	public void requestErrorOccured(ServiceException e) {
		if (e != null) {
			// A 401 shows the session-expired dialog; any other code shows a generic toast.
			if (e.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
				if (e.getCode() == 401) showSessionExpiredAlert();
				else
					Toast.makeText(this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
				isLoading = false;
				if (isForPagination) {
					// Undoes the step added in onScrolled, e.g. 11 back to 0 on mobile, so the
					// next drag requests the same offset again.
					startIndex -= Utils.isMobile(mContext) ? PAGE_SIZE + 2 : PAGE_SIZE + 12;
				}
				if (!institutionList.isEmpty()) {
					// Drops the last entry, which during a page load is the null placeholder.
					institutionList.remove(institutionList.size() - 1);
					instituteListAdapter.notifyItemRemoved(institutionList.size() - 1);
				}
			} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
				if (e.getCode() == 401) showSessionExpiredAlert();
				else
					Toast.makeText(this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
			} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST))
				Toast.makeText(this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
		}
		// The spinner is hidden for every error, including a null exception.
		progressBar.setVisibility(View.GONE);
	}

	private TextView mBack;

	@Override
	public void onClick(View v) {
		// Clearing the text on cancel fires afterTextChanged with empty text, which restores the
		// full list.
		if (v == mBack) {
			finish();
		} else if (v == txtCancel) {
			search_institute.setText("");
			txtCancel.setVisibility(View.GONE);

		}
	}

	private Toolbar toolbar;
	private boolean isFromSignIn = false;


	/**
	 * Confirming the dialog logs the user out of the local database by server ID, returns to the
	 * launcher and resets the web-view token flag.
	 */
	private void showSessionExpiredAlert() {
		com.rentalio.commons.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(InstituteListActivity.this).getManager().logoutUserByID(
						UserController.getInstance(InstituteListActivity.this).getUserVO().getUserServerID());
				Utils.startLauncherActivity(InstituteListActivity.this);
				GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

			}
		});
	}

	/**
	 * Offline, only a toast is shown and no request is sent. Online, the chosen partner is kept
	 * for requestCompleted, the keyboard is hidden and the switch request is sent with this
	 * activity as listener.
	 */
	private SwitchInstituteListener getSwitchInstituteListener() {
		return new SwitchInstituteListener() {
			@Override
			public void switchInstitute(String mPartnerId, String m_partnerName) {
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(InstituteListActivity.this)) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.bringToFront();
					selectedPartnerId = mPartnerId;
					selectedPartnerName = m_partnerName;
					com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, search_institute);
					KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(),
							(IServiceResponseListener) mContext, mPartnerId);
				} else {
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		};
	}

	/**
	 * Only acts when the database reports a logged-in user. The local user ID is read under a key
	 * built from the stored server ID, so server ID 42 reads key "42_userIdKey"; a result of 0
	 * means nothing was stored, and the logged-in user is used instead with server ID set to its
	 * user ID and partner "No Partner".
	 */
	protected void fillWithDummyUser() {
		boolean bIsLogin = false;
		if (DBController.getInstance(this).getManager() != null) {
			bIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
			mIsLogin = bIsLogin;
			if (mIsLogin) {
				long localUserID = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userID",
						com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userServerID", "userServerIdKey", 0L) + "_userIdKey"
						, 0L);
				UserVO userVO;
				if (localUserID != 0) {
					userVO = (UserVO) (DBController.getInstance(mContext).getManager().getUserByID(localUserID));
				} else {
					userVO = (UserVO) (DBController.getInstance(mContext).getManager())
							.getLogInUserVO();
					userVO.setUserServerID(userVO.getUserID());
					userVO.setUserPartnerID("No Partner");
				}
				UserController.getInstance(this).fillUserVOFromDB(userVO);
			}
		}
	}

	/**
	 * Does nothing when the database has no user-partner rows. Otherwise it takes the first row
	 * that either belongs to the current user ID with "No Partner", which then gets the new
	 * partner, or has the same server ID and partner, whose IDs the current user adopts. With no
	 * match, a new local row is inserted whose ID is the current time in milliseconds plus a
	 * random 100 to 999, e.g. 1,000,000 + 345 = 1,000,345.
	 */
	private void addUserPartnerToDatabase() {
		Random rand = new Random();
		long r = rand.nextInt(900) + 100;
		Long localPrimaryID = r + System.currentTimeMillis();
		partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
				"partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
		ArrayList<UserVO> userPartnerVOList = DBController.getInstance(this).getManager().getUserPartnerDetailsList();
		boolean isUserAvailable = false;
		if (!userPartnerVOList.isEmpty()) {
			for (int j = 0; j < userPartnerVOList.size(); j++) {
				if ((userPartnerVOList.get(j).getUserServerID() == (UserController.getInstance(mContext).getUserVO().getUserID())) && (userPartnerVOList.get(j).getUserPartnerID().equals("No Partner"))) {
					UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
					DBController.getInstance(mContext).getManager().updateUserPartnerID(partnerId,
							userPartnerVOList.get(j).getUserServerID(), UserController.getInstance(mContext).getUserVO().getToken());
					com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner",
							UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);
					com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey",
							UserController.getInstance(mContext).getUserVO().getUserServerID());
					com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
							UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerVOList.get(j).getUserID());
					isUserAvailable = true;
					break;
				} else if ((userPartnerVOList.get(j).getUserServerID() == (UserController.getInstance(mContext).getUserVO().getUserServerID())) && (userPartnerVOList.get(j).getUserPartnerID().equals(partnerId))) {
					UserController.getInstance(mContext).getUserVO().setUserPartnerID(userPartnerVOList.get(j).getUserPartnerID());
					UserController.getInstance(mContext).getUserVO().setUserID(userPartnerVOList.get(j).getUserID());
					UserController.getInstance(mContext).getUserVO().setUserServerID(userPartnerVOList.get(j).getUserServerID());
					com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey",
							UserController.getInstance(mContext).getUserVO().getUserServerID());
					com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
							UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerVOList.get(j).getUserID());
					DBController.getInstance(mContext).getManager().updateUserDetailsFromProfileSettingServer(userPartnerVOList.get(j).getUserID(), UserController.getInstance(mContext).getUserVO());
					isUserAvailable = true;
					break;
				}
			}

			// Only runs when no row matched, so a user and partner pair gets at most one new row
			// per switch.
			if (!isUserAvailable) {
				UserController.getInstance(mContext).getUserVO().setUserServerID(UserController.getInstance(mContext).getUserVO().getUserServerID());
				UserController.getInstance(mContext).getUserVO().setUserID(localPrimaryID);
				UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
				com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey",
						UserController.getInstance(mContext).getUserVO().getUserServerID());
				com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
						UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
				DBController.getInstance(this).getManager().insertUser(UserController.getInstance(mContext).getUserVO());
				com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner",
						UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);
			}
		}
	}

	private UserPartnerMapping userPartnerMapping;
	/**
	 * Partner ID read from preferences in addUserPartnerToDatabase and written to the user, the
	 * database and preferences there.
	 */
	private String partnerId;
	/**
	 * Login state found by fillWithDummyUser.
	 */
	private boolean mIsLogin;
}
