package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.SubscriptionExpiredDialog;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main bookshelf screen. It listens to tabs, clicks, search input, sort radio groups, spinner
 * picks and service responses. Behaviour is switched per client by boolean resource flags, so each
 * flag check below applies only to that client's build.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
		View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
		RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener
{
	private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
	public static boolean isScreenRotate;
	private static final String mSearchText = "";
	private BookShelfDBManager bookShelfDBManager;
	public ThemeParent theme;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private TabLayout tabLayout;
	ArrayList<IUserCategory> allCategoriesList;
	ArrayList<IUserCategory> allCategoryLists;
	private ViewPagerAdapter adapter;
	private int mSelectedCategoryPosition = 0;
	private int count = 0;
	private UserCategoryVO othersCategoryVO = null;
	String mWebURL = "";

	String DEVICE_ID;
	int Expiredtime;
	int Starttime;
	String mExpireddate;
	String mExpireddateTime;
	String mLogindate;
	String mStartdate;
	private ArrayList<HelpVo> _collOfHelp;
	private Context mContext;
	private UserSettingVO mUserSettingVO;
	View view;

	private RelativeLayout mPopup;
	private RelativeLayout mTopbar_popup;
	private TextView mSettingIcon;
	private TextView mSettingText;
	private TextView mCategorySortByIconTab;
	private TextView mSortByIconTab;
	private TextView mCategorySortbyIcon;
	private TextView mCategorySortbyTxt;
	private RelativeLayout mCategorySortbyContainer;
	private RelativeLayout mEdittextholder;
	private TextView mSortByIcon;
	private TextView mSortByTxt;
	private RelativeLayout mSortBycontainer;
	private RelativeLayout mProfileContainer;
	private RelativeLayout mSortBymainLayout;
	private RelativeLayout mAceesCodeConatiner;
	private RelativeLayout mUserLayout;
	private RelativeLayout mClientLayout;
	private LinearLayout mSearchLayout;
	private RelativeLayout mEditSearchLayout;
	private FrameLayout mainLayout;

	private RelativeLayout mAboutUsLayout;
	private RelativeLayout mAddContentContainer;

	private TextView mProfileIcon;
	private TextView mProfilePicIcon;
	private TextView mSearchIcon,tvTotalSearchedResult,enhancedSearchFilter,btnDropDownArrow;
	private TextView btnSearchCancel;
	private EditText etSearchBox;
	private TextView icon_DQB;
	private TextView voice_search;
	private TextView tvMagnifier;
	private TextView mSearchBack;
	ArrayList<UserCategoryVO> categoryNames;
	private Thread mRemoveBookThread;
	private Button mRefreshButton;
	private Button mBtnSignout;
	private Spinner mCatSpinner;
	private TextView mHelpIcon;
	private TextView mAcesCodeIcon;
	private TextView mAceesCodeIcon;
	private TextView mAceesCodeTxt;
	private TextView mTxtRedeemCode;
	private TextView mVersionTex;
	private TextView mTextAboutUS;
	private TextView mTextprivacyPolicy;
	private TextView mTextTers;
	private TextView mTextLayout;
	private TextView mProfileText;
	private TextView mProfileSettingsTxt;
	private TextView mTxtviewUserName;
	private TextView mEmailText;
	private TextView mTvCategroyIcon;
	private TextView mTxtPublishedDate;

	private WorldbookElasticSearchFragment worldbookElasticSearchFragment;

	private RelativeLayout mCatSpinnerLayout;
	private ImageView mImgLogo;

	PopupWindow mProfileSettingPopup;
	private PopupWindow mSignOutShowPopup;
	PopupWindow popupwindow_obj;
	private PopupWindow sort_layout_popup;
	private String sortBy;

	private TextView mNotification_bell;
	private String mSearchWouldBeON;
	private CustomViewPager categoryPager;
	private TextView mAddContentIcon;
	private TextView mTGIcon;
	private TextView mAddContentTxt;
	private TextView mAccountsPage;
	private static final String BOOKSHELF = "BookShelf";

	private String mSearchquery;
	private ImageView mBottomLogo;
	private RadioButton mAuhtorTxtAtoZ;
	private RadioButton mAuthorTxtZtoA;
	private RadioButton mTitleTxtAtoZ;
	private RadioButton mCategoryTxtAtoZ;
	private RadioButton mCategoryTxtZtoA;

	private RelativeLayout nvPoweredByLayout;
	private ImageView nvPoweredByLogo;
	private TextView nvPoweredByText;

	private RelativeLayout rlLoaderView;
	private ProgressBar loader;
	private RadioButton mTitleTxtZtoA;
	String mCatName = "";
	private RadioButton mTitleAtoZRadioBtn;
	private RadioButton mtxtNewtoOld;
	private RadioButton mtxtOldtoNew;
	private RadioButton mAscendingISBN;
	private RadioButton mDescendingISBN;
	private TextView mSortByTitleTxt;
	private TextView mSortByISBNTxt;
	private TextView mSortByAuthorTxt;
	private BookshelfSearchAdapter bookshelfSearchAdapter;
	private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
	private View SortPopupView;
	/**
	 * 80 is the value of Gravity.BOTTOM, so popups using this gravity anchor to the bottom.
	 */
	private final int mGravity = 80;
	private PopupWindow category_sort_layout_popup;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private RelativeLayout rlRecyclerViewContainer;
	private RecyclerView search_recycler_view;
	protected ArrayList<UserCategoryVO> searchBooksCollections;
	private Typeface typeFace;
	private long totalInstances;
	private ArrayList<IUserCategory> searchCategoryNames;
	private JSONArray searchFieldJsonArray;
	private RadioGroup mSortbyRadioGroup;
	private RadioGroup mCategorySortRadioGroup;
	private View CategorySortPopupView;
	private Toolbar bookshelfMainToolbar;
	private Toolbar bookshelfSearchToolbar;
	private BookshelfEditSerach mSearchBox;
	private Button mcircleImageView1;
	private TextView mTvPowerBy;
	private FrameLayout mBookshelfFooterLayout;
	private TextView mTvPoweredbyLogo;
	private RelativeLayout mBookshelfFooter;
	private TextView mProfileTxt;
	private boolean isEnhancedSearchIconClicked;

	private Toolbar toolbar;
	private String customBookID;
	private String customBookPageNumber;
	private TextView mAddContentIconTab;
	private TextView mSortByHeaderTxt;
	private Typeface customTypeFace;
	private ProgressBar mProgressBar;
	private FrameLayout mTopbarContainer;
	private ImageView sadanImgLogo;

	ArrayList<IBook> booksPercategoryList;
	private ArrayList<IBook> iBookData;

	private String notificationData = "";
	private boolean isNotificationcall = false;
	private String notificationBookId = "";
	private boolean isFromAccessCode = false;
	private String selectedSort = "";
	/**
	 * The default sort is book title, ascending, until the user picks another order.
	 */
	private String orderOn = "bookTitle";
	private String orderBy = "asc";

	private boolean isFromEnhancedSearched = false;
	private boolean needBookshelfRefresh = false;

	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private final int firstTime = 0;
	private IBook mRootBook;
	private Locale mLocale;
	private int notificationBarHeight = 0;
	private String kitabooanalytic = "";

	private ConnectivityManager manager;
	private ArrayList<UserBookVO> filteredDataForSearch;


	/**
	 * Order matters here. The secure window flags, client flags and locale are set before the
	 * layout is inflated, and the profile picture view must be looked up after setContentView and
	 * before invokeParent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Secure flags are applied before any content is shown, so no frame is drawn without them.
		Utils.setSecureWindowFlags(this);
		com.rentalio.kitaboo.constants.utils.Utils.storeContext(BookShelfActivity.this);

		// The Sadan flag is pushed to the SDK before init() so that it is already in place for the
		// setup that follows.
		if(getResources().getBoolean(R.bool.is_sadan_publishing)){
			SDKManager.getInstance().setSadanClient(true);
		}
		super.init();

		//device_id
		DEVICE_ID = Utils.getDeviceId(mContext);

		// An empty string is the fallback when no locale was stored. It is applied only for the
		// flagged clients below.
		String language=com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale","");
		Log.e("passed response",language+"");
		if(getResources().getBoolean(R.bool.is_nanoq_greenland)||getResources().getBoolean(R.bool.is_ESE_client))
		{
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)){
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
		}
		insertUpdatedData();
		Bundle extras;
		Intent intent = getIntent();
		// Launch extras are read only on a fresh start. On re-creation from saved state,
		// customBookID and customBookPageNumber are not set here.
		if(savedInstanceState == null)
		{
			extras = intent.getExtras();
			if(extras == null)
			{
				customBookID = null;
			}
			else
			{
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
				customBookPageNumber = extras.getString(Constants.CUSTOME_BOOK_PAGE_NUMBER);
				// The popup-visible state is reset only when launch extras are present.
				GlobalDataManager.getInstance().setAnyPopupVisible(false);

			}
		}


		// The layout id passed to invokeParent must match the one just inflated. The parent works
		// with that same layout and the profile view found in it.
		if(getResources().getBoolean(R.bool.is_Indiannica_client)||getResources().getBoolean(R.bool.is_Navneet_Client))
		{
			setContentView(R.layout.nv_bookshelf_activity);
			mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
			super.invokeParent(intent, firstTime, R.layout.nv_bookshelf_activity, savedInstanceState, mProfilePicIcon);
		}
		else
		{
			setContentView(R.layout.bookshelf_activity);
			mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
			super.invokeParent(intent, firstTime, R.layout.bookshelf_activity, savedInstanceState, mProfilePicIcon);
		}

		// Phones are locked to portrait. Other devices keep their free orientation.
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		if (getResources().getBoolean(R.bool.is_ltpm_client)){

			if(GlobalDataManager.getInstance().isNoCategoriesFound()){

				DialogUtils.showOKAlert(new View(BookShelfActivity.this), 1,
						BookShelfActivity.this, getResources().getString(R.string.alert_title), "No Categories found for the logged user",
						new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {

							}
						});
			}
		}
		// This nested if has no braces. The Concord popup shows only for that client, and only
		// when the "concord_popup" extra is true or missing.
		if(getIntent().getBooleanExtra("concord_popup",true))
		if (getResources().getBoolean(R.bool.is_concord_client))
			showOkAlert();

		mainLayout=(FrameLayout) findViewById(R.id.main_bookshelf_layout);

		if(getResources().getBoolean(R.bool.is_ETA))
		{
			callHelpScreenToLaunch();
		}
		else
		{
			// The flag defaults to true, so a fresh install counts as the first launch. For Willo
			// Labs it is cleared right after the help screen, so that path runs once per install.
			boolean isFirstlaunch = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(
					getBaseContext(), "newinstallhelpscreenbookshelf", true);

			if (isFirstlaunch && getResources().getBoolean(R.bool.is_willo_labs)) {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
						getBaseContext(),
						"bookplayerfirsttime",
						true);

				callHelpScreenToLaunch();

				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
						"newinstallhelpscreenbookshelf", false);
			} else {

				launchHelpScreen();
			}
		}


		statusBarHeight(getResources());

		int version=android.os.Build.VERSION.SDK_INT;

		manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		// registerDefaultNetworkCallback exists from API 24. Older devices instead register a
		// request limited to cellular and Wi-Fi transports.
		if (version>= 24) {
			manager.registerDefaultNetworkCallback(networkCallback);
		} else {
			NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.build();
			manager.registerNetworkCallback(request, networkCallback);
		}
		setDirection();
		com.rentalio.kitaboo.constants.utils.Utils.setRTLDirection(this);

		// For HENI users without an active subscription, the expiry dialog is shown. Any exception
		// from show() is caught so it cannot abort onCreate.
		if(getResources().getBoolean(R.bool.is_HENI_client)) {
			if ((UserController.getInstance(BookShelfActivity.this).getUserVO().isUserSubscriptionStatus()) == false) {
				SubscriptionExpiredDialog subscriptionExpiredDialog = new SubscriptionExpiredDialog(this);
				try {
					if (!subscriptionExpiredDialog.isShowing())
						subscriptionExpiredDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (getResources().getBoolean(R.bool.is_Britannica_client) && GlobalDataManager.getInstance().isUserLoggedIn())
		{
			showOkAlertForBookshelf();
		}
	}

	/**
	 * Blocking notice with a single OK button. It cannot be cancelled by back or by touching
	 * outside.
	 */
	private void showOkAlertForBookshelf() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.newcustom_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button btnOkay = dialog.findViewById(R.id.btnok);
		TextView title = dialog.findViewById(R.id.title_dialog);
		btnOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A missing "trialUser" extra counts as true, so the notice shows unless the caller passes
		// false.
		if (getIntent().getBooleanExtra("trialUser", true)) {
			if (!dialog.isShowing())
				dialog.show();
		} else {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Cancelable Concord message with an OK button.
	 */
	private void showOkAlert() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setCancelable(true);
		alertBuilder.setMessage(getString(R.string.concord_popup));
		alertBuilder.setInverseBackgroundForced(true);
		alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertBuilder.create();
		alert.show();
		// getButton returns the button only after show() has built the dialog, so this line must
		// stay after show().
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple));
	}


	// Pushes stored reading analytics of recently viewed books to the server once a network is available
	private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		// NetworkCallback methods run on a ConnectivityManager thread, not the main thread. This
		// body touches only the database and the service handler, not views.
		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);
			// A metered network is logged as "LTE" and an unmetered one as "WIFI". No check of the
			// actual transport is made.
			Log.i("vvv", "connected to " + (manager.isActiveNetworkMetered() ? "LTE" : "WIFI"));

			ServiceHandler handler = new ServiceHandler(BookShelfActivity.this, getResources().getString(R.string.clientid));

			// Every recently viewed book of the current user is visited on each reconnect.
			ArrayList<IBook> book= DBController.getInstance(BookShelfActivity.this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO()
					.getUserID());

			for(IBook mBook:book)
			{
				String lastVisitedCFI = DBController.getInstance(BookShelfActivity.this).getManager().getLastVisitedCfi(UserController.getInstance(BookShelfActivity.this).getUserVO
						().getUserID(), mBook.getBookID()
				);

				String mAnalyticsData = DatabaseManager.getInstance(BookShelfActivity.this).getAnalytics(UserController.getInstance(BookShelfActivity.this).getUserVO
						().getUserID(), mBook.getBookID());

				// Reset for each book, so one book's analytics are never sent under the next
				// book's id.
				kitabooanalytic = null;

				// Analytics that are null, empty or just "{}" are skipped, and nothing is sent for
				// that book.
				if(mAnalyticsData != null && !mAnalyticsData.isEmpty()&& !mAnalyticsData.equalsIgnoreCase("{}"))
				{

					(SDKManager.getInstance()).setRoleName(UserController.getInstance(BookShelfActivity.this.mContext).getUserVO().getRoleName());
					(SDKManager.getInstance()).setAnyStudentHvPermissionToShareData(false);

					// Only the first class in the book's class list is used. The list must hold at
					// least one entry.
					kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics
							(mAnalyticsData,((IClass) mBook.getClassList().get(0)).getID(), lastVisitedCFI,BookShelfActivity.this);
				}

				if(kitabooanalytic != null) {
					JSONObject trackingObj = null;
					try {
						// Only the first element of "trackings" is inspected.
						trackingObj = (JSONObject) (new JSONObject(kitabooanalytic)
								.getJSONArray("trackings").get(0));

						// When page tracking has entries, the whole analytics payload goes through
						// the scheduler. Only when that is absent is the last page folio saved on
						// its own.
						if (trackingObj != null && trackingObj.has("pageTracking") && trackingObj.getJSONArray("pageTracking").length() > 0) {

							handler.sendServicesOnScheduler(
									mBook.getBookID(), UserController.getInstance(BookShelfActivity.this).getUserVO()
											.getUserID(), mBook.getUpdatedBookVersion(), kitabooanalytic
							);
						} else if (trackingObj != null && trackingObj
								.has("lastPageFolio")) {

							JSONObject lastPageFolioStr = new JSONObject(
									trackingObj.getString("lastPageFolio"));

							// The last page is saved only when the SDK holds a multi-category book
							// id list. Both the success and error callbacks ignore the result.
							if (SDKManager.getInstance().getBookIdListForMultiCategory() != null) {
								handler.saveLastPageAccessed(
										UserController.getInstance(BookShelfActivity.this)
												.getUserVO().getToken(),
										Utils.escapeString(lastPageFolioStr.toString()),
										trackingObj.getLong("bookID"),
										new IServiceResponseListener() {
											@Override
											public void requestCompleted(IServiceResponse response) {

											}

											@Override
											public void requestErrorOccured(ServiceException serviceException) {

											}
										});
							}
						}
					} catch (JSONException e) {
						// A JSON error skips only the current book. The loop continues with the
						// rest.
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onLost(Network network) {
			super.onLost(network);
			// Losing the network is only logged. Pending analytics are retried on the next
			// onAvailable.
			Log.i("vvv", "losing active connection");
		}
	};


}
