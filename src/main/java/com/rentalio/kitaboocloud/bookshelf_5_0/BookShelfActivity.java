/*
 * Runs the bookshelf screen's search, sorting, help-overlay and sign-out flows on top of
 * BookShelfBaseActivity. Search text from the keyboard or from voice input goes through searchWord
 * to performWorldBookSearch. That method either filters the user's local books or calls a remote
 * search, whose callback fills filteredDataForSearch or searchBooksCollections for
 * performOperationOnSearchData or performOperationOnEnhancedSearchData to render. Sort choices are
 * saved as shared preferences both per user and globally; onDestroy resets the global keys, and
 * insertUpdatedData restores them from the per-user keys on the next onCreate. A network callback
 * uploads stored reading analytics each time a connection appears.
 */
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
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.response.BookShelfStateResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import android.view.ViewTreeObserver;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.rentalio.kitaboo.iconify.Typefaces;
import java.util.Objects;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.views.AboutUs;
import java.io.File;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.webkit.WebView;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import android.graphics.Bitmap;
import android.view.WindowManager;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.BookShelfHelpState;
import com.rentalio.service.request.ReaderHelpState;

/**
 * Main bookshelf screen: tabs, toolbar, search box, theming, fonts and locale changes. It listens
 * for tab, click, editor (search input), sort radio-group, spinner, popup and service callbacks
 * itself, so most listeners set in initialize() point back to this instance. Behaviour is switched
 * per client by boolean resource flags, so each flag check below applies only to that client's
 * build. It also builds the coach-mark help overlay by measuring its toolbar icons after layout and
 * then calling startHelpScreenActivity.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
		View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
		RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener
{
	/**
	 * Key name for the help-screen type extra. startHelpScreenActivity writes the same key as a
	 * literal string, with the value "BookShelf".
	 */
	private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
	/**
	 * Public and static, so it is one value shared by all instances and readable by other classes.
	 * onConfigurationChanged sets it true, including when setLocale calls that method directly,
	 * and onTabSelected sets it back to false.
	 */
	public static boolean isScreenRotate;
	private static final String mSearchText = "";
	private BookShelfDBManager bookShelfDBManager;
	public ThemeParent theme;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private TabLayout tabLayout;
	ArrayList<IUserCategory> allCategoriesList;
	/**
	 * Categories of the current user, read from the database in initialize. They fill the category
	 * spinner after its leading "All" entry and are matched by name when enhanced search results
	 * are grouped.
	 */
	ArrayList<IUserCategory> allCategoryLists;
	private ViewPagerAdapter adapter;
	/**
	 * mSelectedCategoryPosition, count and othersCategoryVO are reset together to their initial
	 * values by onSignOut.
	 */
	private int mSelectedCategoryPosition = 0;
	private int count = 0;
	private UserCategoryVO othersCategoryVO = null;
	/**
	 * Address read by openWebViewLink(View). It must be assigned before that method is called, as
	 * the logo click branch of onClick does.
	 */
	String mWebURL = "";

	/**
	 * Filled in onCreate from Utils.getDeviceId, after super.init() has returned.
	 */
	String DEVICE_ID;
	/**
	 * Expiredtime and Starttime hold the expiry and start dates as plain digit integers made by
	 * checksessionexpired. That method strips the separators, so a date written yyyy-MM-dd becomes
	 * the number yyyyMMdd, and comparing two such numbers follows calendar order.
	 */
	int Expiredtime;
	int Starttime;
	String mExpireddate;
	String mExpireddateTime;
	String mLogindate;
	String mStartdate;
	/**
	 * HelpVo entries collected by the global-layout listeners of the two help builders. Each call
	 * to showHelpScreenNew or showHelpScreenNewLandScape starts a new list, and
	 * startHelpScreenActivity sends the list under map key 0.
	 */
	private ArrayList<HelpVo> _collOfHelp;
	private UserSettingVO mUserSettingVO;
	/**
	 * Holds the view_bar divider at first. initialize later reassigns it to the inflated
	 * profile-setting popup layout, and popupDisplay uses that second value, so popupDisplay must
	 * run after the reassignment.
	 */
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
    /**
     * HelpScreen code
     */
	private FrameLayout mainLayout;

	private RelativeLayout mAboutUsLayout;
	private RelativeLayout mAddContentContainer;

	private TextView mProfileIcon;
	private TextView mProfilePicIcon;
	/**
	 * tvTotalSearchedResult shows the result count line. enhancedSearchFilter opens the sort popup
	 * and is only revealed after an enhanced search. btnDropDownArrow opens the advanced search
	 * dialog.
	 */
	private TextView mSearchIcon,tvTotalSearchedResult,enhancedSearchFilter,btnDropDownArrow;
	private TextView btnSearchCancel;
	/**
	 * Search input. The view-switching methods turn its focusability off after a search, and a
	 * touch turns it back on, so the keyboard only appears on demand.
	 */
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

	/**
	 * Advanced search dialog, created anew on each tap of the dropdown arrow. Both result
	 * renderers dismiss it when a search returns nothing.
	 */
	private WorldbookElasticSearchFragment worldbookElasticSearchFragment;

	private RelativeLayout mCatSpinnerLayout;
	private ImageView mImgLogo;

	/**
	 * popupwindow_obj (the profile-setting popup) and the two sort popups are created once in
	 * initialize and reused. mSignOutShowPopup is rebuilt each time showSighOutPopup opens it and
	 * is set to null when dismissed.
	 */
	PopupWindow mProfileSettingPopup;
	private PopupWindow mSignOutShowPopup;
	PopupWindow popupwindow_obj;
	private PopupWindow sort_layout_popup;
	private String sortBy;

	private TextView mNotification_bell;
	/**
	 * Search scope label. searchWord sets it to "both", and performWorldBookSearch copies its
	 * third argument into it.
	 */
	private String mSearchWouldBeON;
	private CustomViewPager categoryPager;
	private TextView mAddContentIcon;
	private TextView mTGIcon;
	private TextView mAddContentTxt;
	private TextView mAccountsPage;
	private static final String BOOKSHELF = "BookShelf";

	/**
	 * Last query text taken from etSearchBox. The adapters receive it through setData, and the
	 * token-refresh retry in requestCompleted searches for it again.
	 */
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
	/**
	 * Category name picked in the spinner. Enhanced search groups its results across every
	 * category when this equals "All" (ignoring case); otherwise it groups only under the category
	 * with this name.
	 */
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
	private final int mGravity = 80;
	private PopupWindow category_sort_layout_popup;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private RelativeLayout rlRecyclerViewContainer;
	private RecyclerView search_recycler_view;
	/**
	 * Enhanced search results, grouped by category. The enhanced adapter is constructed with the
	 * first list, but the search callback later replaces this reference, so the renderer passes
	 * the current list to the adapter through setData.
	 */
	protected ArrayList<UserCategoryVO> searchBooksCollections;
	private Typeface typeFace;
	/**
	 * Total hit count reported by the last enhanced search. It leads the result count line; the
	 * elastic path uses a local variable instead.
	 */
	private long totalInstances;
	private ArrayList<IUserCategory> searchCategoryNames;
	/**
	 * Field names to search in, as JSON. For an empty query, performWorldBookSearch keeps the
	 * results container on screen while this array still holds entries from an earlier search.
	 */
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
	/**
	 * True between a tap on the search icon and a tap on search back. While it is true,
	 * onCheckedChanged applies a book sort to the enhanced search adapter instead of to the
	 * bookshelf pages.
	 */
	private boolean isEnhancedSearchIconClicked;

	private Toolbar toolbar;
	/**
	 * Book id and page number from the launching intent's extras. They are read only on a fresh
	 * start, when savedInstanceState is null.
	 */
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

	/**
	 * notificationData, isNotificationcall and notificationBookId come from a notification's
	 * intent extras in onNewIntent. A non-empty book id together with needBookshelfRefresh
	 * switches the shelf into LMS mode.
	 */
	private String notificationData = "";
	private boolean isNotificationcall = false;
	private String notificationBookId = "";
	/**
	 * Updated only when an intent carries IsAccessCode, so otherwise it keeps its earlier value.
	 * When true, onNewIntent takes the tab-refresh path instead of notification handling.
	 */
	private boolean isFromAccessCode = false;
	/**
	 * selectedSort is the pressed radio button's tag followed by its text; orderOn keeps the tag
	 * and orderBy the text. A tag T with text X gives the key "TX", which is then compared with
	 * the saved sort strings.
	 */
	private String selectedSort = "";
	private String orderOn = "bookTitle";
	private String orderBy = "asc";

	/**
	 * Set true just before enhanced results are rendered so the filter icon becomes visible. It is
	 * cleared again after each render and after each tap on the search icon.
	 */
	private boolean isFromEnhancedSearched = false;
	/**
	 * Read from the needBookshelfRefresh extra in onNewIntent; a missing extra counts as false.
	 */
	private boolean needBookshelfRefresh = false;

	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private final int firstTime = 0;
	private IBook mRootBook;
	/**
	 * Locale built by setLocale. onConfigurationChanged writes it back into new configurations for
	 * the locale-aware client flags, so the chosen language is kept across configuration changes.
	 */
	private Locale mLocale;
	/**
	 * Status bar height in pixels, subtracted from each icon's on-screen y in the help overlay.
	 * statusBarHeight fills it only for a few device models; on all others it stays 0 and the raw
	 * y is used.
	 */
	private int notificationBarHeight = 0;
	/**
	 * Analytics JSON for the book being processed in networkCallback. It is reset to null for each
	 * book, so one book's data is never sent for the next.
	 */
	private String kitabooanalytic = "";

	/**
	 * Connectivity service used to register networkCallback in onCreate and to unregister it in
	 * onDestroy.
	 */
	private ConnectivityManager manager;
	/**
	 * Books found by the normal or elastic search. The list is created once in initialize and
	 * passed to the search adapter's constructor; after that it is only cleared and refilled in
	 * place, never reassigned.
	 */
	private ArrayList<UserBookVO> filteredDataForSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.setSecureWindowFlags(this);
		com.rentalio.kitaboo.constants.utils.Utils.storeContext(BookShelfActivity.this);

		// A client flag is copied into the SDK-wide SDKManager before super.init() and before any
		// layout work.
		if(getResources().getBoolean(R.bool.is_sadan_publishing)){
			SDKManager.getInstance().setSadanClient(true);
		}
		// Base-class initialization runs before the device id is read on the following lines,
		// which pass the inherited mContext field.
		super.init();

		//device_id
		DEVICE_ID = Utils.getDeviceId(mContext);

		// The stored locale is only logged here. The flagged branches below reapply it through
		// setLocale, which also updates the configuration and writes the value back under the same
		// key.
		String language=com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale","");
		Log.e("passed response",language+"");
		// Both blocks may run in one build. Each call to setLocale rebuilds mLocale and calls
		// onConfigurationChanged.
		if(getResources().getBoolean(R.bool.is_nanoq_greenland)||getResources().getBoolean(R.bool.is_ESE_client))
		{
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
		}
		if(getResources().getBoolean(R.bool.is_multi_lang_support)){
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
		}
		// Copies the current user's saved sort keys into the global "sortBy" and "Category_sortBy"
		// preferences. initialize reads those keys when it builds the sort popups and preselects
		// the radio buttons.
		insertUpdatedData();
		Bundle extras;
		Intent intent = getIntent();
		// Intent extras are read only on a fresh start. After recreation, customBookID and
		// customBookPageNumber stay null.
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
				// Launching with extras also clears the global any-popup-visible flag.
				GlobalDataManager.getInstance().setAnyPopupVisible(false);

			}
		}


		// Two client flags use an alternative layout. In both branches the profile icon is found
		// right after setContentView, because invokeParent receives it as an argument.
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

		// Phones are locked to portrait. Tablets keep free rotation, which is why the help overlay
		// has a separate landscape builder.
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		// For one client flag, an informational alert is shown when the global manager reports
		// that the user has no categories. The alert's OK listener is empty.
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
		// The two ifs nest without braces. showOkAlert runs only when the intent's popup extra is
		// missing or true and the matching client flag is also set.
		if(getIntent().getBooleanExtra("concord_popup",true))
		if (getResources().getBoolean(R.bool.is_concord_client))
			showOkAlert();

		// Found before the help-screen decision below, since every branch that skips the overlay
		// hides this layout.
		mainLayout=(FrameLayout) findViewById(R.id.main_bookshelf_layout);

		// With this flag, the help check runs directly. Otherwise a first-install flag or the
		// server-side state decides.
		if(getResources().getBoolean(R.bool.is_ETA))
		{
			callHelpScreenToLaunch();
		}
		else
		{
			// Defaults to true, so a fresh install with no stored value counts as the first
			// launch.
			boolean isFirstlaunch = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(
					getBaseContext(), "newinstallhelpscreenbookshelf", true);

			// On the first launch for this client flag the help overlay is forced.
			// bookplayerfirsttime is set true so callHelpScreenToLaunch does not skip the overlay
			// as already seen. The first-install flag is then cleared, so later launches ask the
			// server through launchHelpScreen.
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


		// Fills notificationBarHeight. The help listeners registered above only run on a later
		// layout pass, so they see this value when they compute icon offsets.
		statusBarHeight(getResources());

		int version=android.os.Build.VERSION.SDK_INT;

		// On API 24 and later, the callback follows the system default network; older versions
		// listen for any cellular or Wi-Fi network. In either case onDestroy unregisters the
		// callback.
		manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		if (version>= 24) {
			manager.registerDefaultNetworkCallback(networkCallback);
		} else {
			NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.build();
			manager.registerNetworkCallback(request, networkCallback);
		}
		// Publishes the stored locale to SDKManager before right-to-left direction is applied to
		// the screen.
		setDirection();
		com.rentalio.kitaboo.constants.utils.Utils.setRTLDirection(this);

		// For one client flag, a user whose subscription status is false gets the expiry dialog.
		// Any failure while showing the dialog is only logged.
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
		// For one client flag and a logged-in user, the trial notice is offered; the trialUser
		// extra decides whether it actually shows.
		if (getResources().getBoolean(R.bool.is_Britannica_client) && GlobalDataManager.getInstance().isUserLoggedIn())
		{
			showOkAlertForBookshelf();
		}
	}

	/**
	 * Builds a custom dialog with no title bar and a transparent window background.
	 * setCancelable(false) means back and outside taps do not close it; only its OK button
	 * dismisses it.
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
		// A missing trialUser extra counts as true, so the notice shows unless the launching
		// intent passes false.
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
	 * Cancelable alert whose single positive button closes it. The button is recolored after
	 * show(), because AlertDialog creates its buttons only when the dialog is shown.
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
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple));
	}


	// Pushes stored reading analytics of recently viewed books to the server once a network is available
	private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			// Runs each time a network becomes available, so the upload loop below repeats every
			// time connectivity returns.
			super.onAvailable(network);
			// Logs whether the active network is metered; a metered network is reported as LTE and
			// anything else as WIFI.
			Log.i("vvv", "connected to " + (manager.isActiveNetworkMetered() ? "LTE" : "WIFI"));

			ServiceHandler handler = new ServiceHandler(BookShelfActivity.this, getResources().getString(R.string.clientid));

			// Only books in the current user's recently viewed list are considered, and each one
			// is handled independently.
			ArrayList<IBook> book= DBController.getInstance(BookShelfActivity.this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO()
					.getUserID());

			for(IBook mBook:book)
			{
				// Last visited position (CFI) of this book, passed on to the analytics builder.
				String lastVisitedCFI = DBController.getInstance(BookShelfActivity.this).getManager().getLastVisitedCfi(UserController.getInstance(BookShelfActivity.this).getUserVO
						().getUserID(), mBook.getBookID()
				);

				String mAnalyticsData = DatabaseManager.getInstance(BookShelfActivity.this).getAnalytics(UserController.getInstance(BookShelfActivity.this).getUserVO
						().getUserID(), mBook.getBookID());

				kitabooanalytic = null;

				// An empty stored record, or one equal to "{}", means there is nothing to upload.
				// kitabooanalytic then stays null and the book is skipped.
				if(mAnalyticsData != null && !mAnalyticsData.isEmpty()&& !mAnalyticsData.equalsIgnoreCase("{}"))
				{

					(SDKManager.getInstance()).setRoleName(UserController.getInstance(BookShelfActivity.this.mContext).getUserVO().getRoleName());
					(SDKManager.getInstance()).setAnyStudentHvPermissionToShareData(false);

					kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics
							(mAnalyticsData,mBook.getClassList().get(0).getID(), lastVisitedCFI,BookShelfActivity.this);
				}

				if(kitabooanalytic != null) {
					JSONObject trackingObj = null;
					try {
						// Only the first entry of the "trackings" array is examined.
						trackingObj = (JSONObject) (new JSONObject(kitabooanalytic)
								.getJSONArray("trackings").get(0));

						// If page tracking has at least one entry, the whole analytics payload is
						// sent. Otherwise a lastPageFolio alone only saves the last page, and only
						// when SDKManager holds a multi-category book id list.
						if (trackingObj != null && trackingObj.has("pageTracking") && trackingObj.getJSONArray("pageTracking").length() > 0) {

							handler.sendServicesOnScheduler(
									mBook.getBookID(), UserController.getInstance(BookShelfActivity.this).getUserVO()
											.getUserID(), mBook.getUpdatedBookVersion(), kitabooanalytic
							);
						} else if (trackingObj != null && trackingObj
								.has("lastPageFolio")) {

							JSONObject lastPageFolioStr = new JSONObject(
									trackingObj.getString("lastPageFolio"));

							if (SDKManager.getInstance().getBookIdListForMultiCategory() != null) {
								// The result of saving the last page is ignored, because both
								// listener methods are empty.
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
						// The catch sits inside the loop, so malformed JSON for one book is logged
						// and the remaining books are still processed.
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onLost(Network network) {
			super.onLost(network);
			// Only logged; nothing in progress is cancelled when the network drops.
			Log.i("vvv", "losing active connection");
		}
	};

    /**
     * method for calling HelpScree Activity
     */

    private void launchHelpScreen() {
        // Online, the server decides whether the bookshelf help was already seen. Offline, only
        // the local bookplayerfirsttime flag decides.
        if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            ServiceHandler sh = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
            sh.getBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),//token
                                     Utils.getDeviceId(mContext), new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse responce) {
                            // The cast assumes this request always answers with a
                            // BookShelfStateResponse.
                            BookShelfStateResponse bookShelfStateResponse = (BookShelfStateResponse) responce;
                            if (bookShelfStateResponse.isSuccess()) {
                                if (bookShelfStateResponse.getUser() != null) {
                                    // The user state string is checked for "false" or "False". A
                                    // state with neither, such as the "BookShelfTrue" that
                                    // syncHelpScreenData sends, marks the help as seen and hides
                                    // the overlay. A state containing either sets
                                    // bookplayerfirsttime true and shows the overlay.
                                    if (!bookShelfStateResponse.getUser().getUser1().getState().contains("false") && !bookShelfStateResponse.getUser().getUser1().getState().contains("False")) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
                                        mainLayout.setVisibility(View.GONE);
                                        Log.e("HelpScreen", "requestCompleted: BookShelf`false");
                                    } else {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                                        callHelpScreenToLaunch();
                                        Log.e("HelpScreen", "requestCompleted: BookShelf`true");
                                    }
                                } else {
                                    // A successful response without user data hides the overlay.
                                    mainLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // an unsuccessful response still shows the help screen
                                callHelpScreenToLaunch();
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                            // On error, both the player and bookshelf first-time flags are set
                            // true and the overlay layout is hidden before the code decides
                            // whether to show it again.
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "playerhelpscreen", true);
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                            Log.e("HelpScreen", "requestCompleted: Player`true");
                            Log.e("HelpScreen", "requestCompleted: BookShelf`true");
                            mainLayout.setVisibility(View.GONE);
                            // These client flags always show the help screen after an error.
                            if (getResources().getBoolean(R.bool.is_eAssistclient) || getResources().getBoolean(R.bool.is_change_companies) || getResources().getBoolean(R.bool.is_sherpacoaching) || getResources().getBoolean(R.bool.is_helpmesee) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
                                callHelpScreenToLaunch();
                            }
                            // bookplayerfirsttime was written true a few lines above, so a null
                            // exception always reaches callHelpScreenToLaunch here.
                            if (exception == null) {
                                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                                    callHelpScreenToLaunch();
                                }
                            }
                        }
                    });
        }
        else{
            // Offline, a true bookplayerfirsttime shows the overlay; any other value hides it.
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                callHelpScreenToLaunch();
            } else {
                mainLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows the help screen unless it has already been seen or is disabled
     */
    private void callHelpScreenToLaunch() {
        Log.d("TAG", "callHelpScreenToLaunch: ");
        // Help is shown only when the isHelpvisible resource is true and the shelf is not in LMS
        // mode.
        if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {

            // If the database marks the help as seen for this server user id and no first-time
            // flag forces it, the overlay stays hidden. If either condition fails, the overlay is
            // built.
            if (DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID()) && !com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                mainLayout.setVisibility(View.GONE);
            } else {
                // Portrait uses the portrait builder on any device. Landscape builds the overlay
                // only on tablets, so a phone in landscape leaves mainLayout as it is.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        showHelpScreenNew();
                } else {// landscape mode
                    if (!Utility.isDeviceTypeMobile(BookShelfActivity.this)) {
                        showHelpScreenNewLandScape();
                    }
                }
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the profile icon that onClick disabled before starting the profile screen, so
        // the icon responds again after returning.
        mProfilePicIcon.setEnabled(true);
        // Also clears the touch-blocking window flag that showProgress(true) may have left set.
        showProgress(false);
        // Two client flags refresh the visible tab fragment when the global manager asks for a
        // bookshelf refresh.
        if(adapter!=null && adapter.getCurrentFragment()!=null && GlobalDataManager.getInstance().isBookshelfNeedRefresh()){
            if(getResources().getBoolean(R.bool.is_vivlia) || getResources().getBoolean(R.bool.is_BH365_client)) {
                GlobalDataManager.getInstance().setRefreshBookshelfAdapter(false);
                adapter.getCurrentFragment().refreshAdapters();
            }
        }
    }

    /**
     * Applies the stored locale and recreates the activity so every view is inflated again in the
     * new language, then clears the LangChange flag.
     */
    void updateLocale() {
        String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        setLocale(lang);
        recreate();
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // IsAccessCode updates isFromAccessCode only when it is present, and the cast requires a
        // Boolean extra.
        if(intent.getExtras().get("IsAccessCode")!=null) {
            isFromAccessCode = (boolean) intent.getExtras().get("IsAccessCode");
        }
            // The new intent replaces the old one, so later getIntent() calls, including the
            // bundle read below, see the new extras.
            setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        // A missing needBookshelfRefresh counts as false.
        needBookshelfRefresh = bundle.get("needBookshelfRefresh") != null && bundle.getBoolean("needBookshelfRefresh");

        if (!isFromAccessCode) {
            /**getting book id from fcm notification data*/
            notificationData = bundle.get("Noti_Data") == null ? "" : (String) bundle.get("Noti_Data");
            // Missing notification extras fall back to an empty string or false.
            // isNotificationcall accepts the string "true" in any letter case.
            isNotificationcall = (bundle.get("isNotificationcall") != null && bundle.get("isNotificationcall").toString().equalsIgnoreCase("true"));
            notificationBookId = bundle.get("Noti_BookID") != null ? (String) bundle.get("Noti_BookID") : "";
            Log.d("TAG", "onNewIntent: Notification" + notificationBookId + ":" + notificationData + ":" + isNotificationcall);
            Log.d("TAG", "onNewIntent: needBookshelfRefresh " + needBookshelfRefresh);
            // A notification book id combined with a refresh request enters LMS mode with that id
            // as the custom book, jumps to the All tab and refreshes the current fragment. Any
            // other intent that is not from an access code leaves LMS mode.
            if (!notificationBookId.isEmpty() && needBookshelfRefresh) {
                GlobalDataManager.getInstance().setLMS(true);
                Log.e("TAG", "onNewIntent: setLMS onNewIntent");
                GlobalDataManager.getInstance().setLmsCustomBookID(notificationBookId);
                Log.d("TAG", "onNewIntent: setLMS(true) " + notificationBookId);
                if (adapter != null) {
                    adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                    BookShelfTabFragment tabFragment = adapter.getCurrentFragment();
                    tabFragment.onRefresh();
                    tabFragment.refreshAdapters();
                    Log.d("TAG", "onNewIntent: refreshAdapters" + notificationBookId);

                }
            } else {
                GlobalDataManager.getInstance().setLMS(false);
                Log.d("TAG", "onNewIntent: setLMS(false) " + notificationBookId);
            }
        } else {
            // An access-code intent reloads the tab list instead of handling a notification.
            refreshTabs();
        }
        // After an access code with a refresh request, the All tab is selected, marked as a
        // first-time call, and refreshed one second later.
        if(adapter!=null && isFromAccessCode && needBookshelfRefresh ){
            adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
            final BookShelfTabFragment tabFragment = adapter.getCurrentFragment();
            tabFragment.firstTimeCall(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.onRefresh();
                }
            },1000);
        }
        // If no pager adapter exists yet because there were no categories at startup, the pager is
        // built now using the user's category count from the database.
        if(adapter == null && isFromAccessCode){
            onInitializationOfBookshelfCompleted(null,DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType()).size());
        }
    }

    @Override
    protected void onStart() {
        // Clears the back-pressed flag of the help action-bar utilities each time the screen
        // becomes visible. One client flag also checks session expiry here.
        ActionbarUtils.INSTANCE.setBackPressed(false);
        if (getResources().getBoolean(R.bool.is_voyger_client)){
            checksessionexpired();
        }
        super.onStart();
    }
    private void insertUpdatedData() {
        // Runs only when sorting is enabled and the flag that selects the alternative sort layout
        // is off.
        if (getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {

            // The per-user keys are "<userID>_sortBy" and "<userID>_Category_sortBy"; for example,
            // user 42 reads "42_sortBy".
            String userCurrentSortedBooksList = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,
                    "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", "");

            String userCurrentSortedCategoryList = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,
                    "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_Category_sortBy", "");

            Log.e("TAG", "currentSortedCategoryList userCurrentSortedBooksList: " + userCurrentSortedBooksList +
                    " &userCurrentSortedCategoryList: " + userCurrentSortedCategoryList);

            // A saved per-user book sort is copied into the global "sortBy" key that initialize
            // reads. With no saved value, one client flag seeds both the global and the per-user
            // key with title A to Z.
            if (!TextUtils.isEmpty(userCurrentSortedBooksList)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "sortBy", userCurrentSortedBooksList);
            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
            }

            // A saved per-user category sort is copied into the global "Category_sortBy" key. With
            // none saved, the global key keeps its current value, which onDestroy resets to
            // category A to Z.
            if (!TextUtils.isEmpty(userCurrentSortedCategoryList)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "Category_sortBy", userCurrentSortedCategoryList);
            }
        }
    }
    /**
     * check if session expired or not
     */
    private void checksessionexpired() {
        // Both dates must be present for the stored bounds to be refreshed. If either is null,
        // Starttime and Expiredtime keep their earlier values, which start at 0.
        if (UserController.getInstance(this).getUserVO().getStartDate() != null) {
            if(UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
                mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
                mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
                // Removing "-", "+", ".", "^", ":" and "," turns yyyy-MM-dd into yyyyMMdd digits
                // for Integer.parseInt. The expiry pattern also removes spaces.
                mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
                Starttime = Integer.parseInt(mLogindate);
                mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
                Expiredtime = Integer.parseInt(mExpireddateTime);
            }
        }

        long currentDayTime = System.currentTimeMillis();
        // Today's date is formatted in UTC as yyyy-MM-dd and reduced the same way, so all three
        // values compare as yyyyMMdd numbers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDate = dateFormat.format(new Date(currentDayTime));
        String gettimecurrentday = currentDate.replaceAll("[-+.^:,]", "");
        int converteddate_in_secs = Integer.parseInt(gettimecurrentday);
        // The check applies only offline. A date on or after the expiry number, or before the
        // start number, shows the session-expired alert.
        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            if (converteddate_in_secs >= Expiredtime || converteddate_in_secs < Starttime) {
                showSessionExpiredAlert();
            }
        }
    }
    /**
     * open help screen Activity
     */
    private void startHelpScreenActivity() {
        // Nothing starts while the session is flagged as expired. The collected entries go into a
        // serializable map under key 0, with HELPSCREEN_TYPE set to "BookShelf". The result
        // returns under request code 777, where only the extras checks before the switch in
        // onActivityResult apply.
        if(!GlobalDataManager.getInstance().isSessionExpired()) {
            Log.d("TAG", "startHelpScreenActivity: ");
            Intent getHelp = new Intent(this, HelpScreenActivity.class);
            HashMap<Integer, ArrayList<HelpVo>> maps = new HashMap<Integer, ArrayList<HelpVo>>();
            maps.put(0, _collOfHelp);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coll", maps);
            getHelp.putExtra("HELPSCREEN_TYPE", "BookShelf");
            getHelp.putExtras(bundle);
            startActivityForResult(getHelp, 777);
        }
    }

    public void showHelpScreenNew() {

        // Starts an empty list. Each listener below adds one entry when its icon is laid out, and
        // the activity starts once the count reaches the number of registered icons.
        _collOfHelp = new ArrayList<HelpVo>();


        // The search, profile and access code icons are always registered, and the two sort icons
        // are added on tablets. That gives 3 entries on phones and 5 on tablets, which is why each
        // listener tests those sizes; whichever listener adds the last entry launches the
        // activity.
        mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Screen coordinates are taken after layout. The y value has the status
                        // bar height removed so the overlay lines up with the icon.
                        int[] location = new int[2];
                        mSearchIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(),
                                location[0], location[1] - notificationBarHeight,
                                mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        int[] location = new int[2];
                        mProfilePicIcon.getLocationOnScreen(location);

                        // One client flag labels this entry with the app-info string and its own
                        // glyph. Other builds use the profile string, with the more-options glyph
                        // on phones and the default glyph on tablets.
                        if(getResources().getBoolean(R.bool.is_Academic_Approach)){

                            _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ?  ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON:ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
                        }
                        else
                        {
                            _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                        }



                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mAcesCodeIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(),
                                location[0], location[1] - notificationBarHeight,
                                mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        // The sort icons take part only on tablets, where initialize makes them visible when
        // sorting is enabled.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
            mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(), mSortByIconTab.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSortByIconTab.getTextSize(), false, true));

                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // Remove global layout listener
                            mSortByIconTab.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mCategorySortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(), mCategorySortByIconTab.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(), ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // Remove global layout listener
                            mCategorySortByIconTab.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }
    public void showHelpScreenNewLandScape() {
        // Builds the same collection as the portrait builder, but every view is null-checked and
        // the order is profile, access code, search, then the sort icons. The size tests are the
        // same: 3 on phones, 5 on tablets.
        _collOfHelp = new ArrayList<HelpVo>();


        if (mProfilePicIcon != null) {
            mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            int[] location = new int[2];
                            mProfilePicIcon.getLocationOnScreen(location);

                            if(getResources().getBoolean(R.bool.is_Academic_Approach)) {

                                _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                        location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ?  ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON:ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
                            }
                            else
                            {
                                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                        location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                            }



                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (mAcesCodeIcon != null) {
            mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mAcesCodeIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (mSearchIcon != null) {
            mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            int[] location = new int[2];
                            mSearchIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });

            // The sort icons are registered only on tablets, and only when the search icon exists.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
                if (mSortByIconTab != null) {
                    mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mSortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(), mSortByIconTab.getY(),
                                            location[0], location[1] - notificationBarHeight,
                                            mSortByIconTab.getWidth(), mSortByIconTab.getHeight(), ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSearchIcon.getTextSize(), false, true));

                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }

                                    // Remove global layout listener
                                    mSearchIcon.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            });
                }
                if (mCategorySortByIconTab != null) {
                    mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mCategorySortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                            mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(), ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));

                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }

                                    // Remove global layout listener
                                    mCategorySortByIconTab.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            });
                }
            }
        }

    }

	public void initialize() {

		// The text typeface comes from one of two client-specific font assets or from the default
		// font named in resources. It is applied to the popups, the sort options and the search
		// box.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), "font/Gibson_Regular.ttf");
		} else if (getResources().getBoolean(R.bool.is_castle_client)) {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style_castle));
		} else {
			customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style));
		}
		mUserSettingVO = UserController.getInstance(this).getUserSettings();
		mcircleImageView1 = findViewById(R.id.circleImageView1);

		mSearchBox = findViewById(R.id.edtserachtext);
		mEditSearchLayout = findViewById(R.id.editHeaderLayout);

		// The access code, sort, category sort and search icons each get an accessibility
		// delegate. The delegate drops the click action, marks the node unclickable, adds focus
		// and sets a spoken description, so screen readers describe the icon instead of offering
		// to activate it.
		mAcesCodeIcon = findViewById(R.id.access_code);
		ViewCompat.setAccessibilityDelegate(mAcesCodeIcon, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mAcesCodeIcon.setContentDescription(getString(R.string.bookshelf_access_code_talk_back));
			}
		});

		mHelpIcon = findViewById(R.id.help_icon);
		// The help icon's color comes from a resource color, not from the theme. The icon is only
		// made visible for one client flag.
		mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		mHelpIcon.setOnClickListener(this);
		mSortByIconTab = findViewById(R.id.sortBy_icon_tab);
		ViewCompat.setAccessibilityDelegate(mSortByIconTab, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mSortByIconTab.setContentDescription(getString(R.string.bookshelf_sort_by_talk_back));
			}
		});

		mCategorySortByIconTab = findViewById(R.id.category_sortBy_icon_tab);
		ViewCompat.setAccessibilityDelegate(mCategorySortByIconTab, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mCategorySortByIconTab.setContentDescription(getString(R.string.bookshelf_category_sort_by_talk_back));
			}
		});

		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mHelpIcon.setVisibility(View.VISIBLE);
		}

		mProfilePicIcon = findViewById(R.id.profile_pic_icon);
		mSearchIcon = findViewById(R.id.search_icon);
		icon_DQB = findViewById(R.id.icon_DQB);
		// For one client flag, the search icon is hidden for the locale codes listed here and
		// shown for every other locale.
		String locale_selected = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
		if (getResources().getBoolean(R.bool.is_islamic_publication)) {
			if (locale_selected.equalsIgnoreCase("ar") || locale_selected.equalsIgnoreCase("ur") || locale_selected.equalsIgnoreCase("fa") || locale_selected.equalsIgnoreCase("dr") || locale_selected.equalsIgnoreCase("hb")) {
				mSearchIcon.setVisibility(View.GONE);

			} else {
				mSearchIcon.setVisibility(View.VISIBLE);
			}

		}
		ViewCompat.setAccessibilityDelegate(mSearchIcon, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				info.setClickable(false);
				info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
				mSearchIcon.setContentDescription(getString(R.string.bookshelf_search_talk_back));
			}
		});
		mImgLogo = findViewById(R.id.imglogo);
		mBottomLogo = findViewById(R.id.bottomlogo);
		mBookshelfFooter = findViewById(R.id.poweredBy);
		mBookshelfFooterLayout = findViewById(R.id.poweredByContainer);

		// view briefly holds the view_bar divider for the footer settings below. It is reassigned
		// to the popup layout later in this method.
		view = findViewById(R.id.view_bar);
		// Client flags choose between footer variants: either the bottom logo with the powered-by
		// footer, or the default footer container.
		if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
			mBottomLogo.setVisibility(View.VISIBLE);
			mBookshelfFooter.setVisibility(View.VISIBLE);
			mBookshelfFooterLayout.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.is_concord_client) && Utils.isMobile(this)) {
			view.setVisibility(View.VISIBLE);
			mBottomLogo.setVisibility(View.VISIBLE);
			mBookshelfFooter.setVisibility(View.VISIBLE);
			mBookshelfFooterLayout.setVisibility(View.GONE);

		}
		if (getResources().getBoolean(R.bool.is_HENI_client)) {
			mBookshelfFooterLayout.setVisibility(View.GONE);
		}

		// Which powered-by text and logo views are used depends on the same flags as the footer
		// above. The alternate logo image is only looked up in the default case.
		if (getResources().getBoolean(R.bool.is_LionsClub_Client) || (getResources().getBoolean(R.bool.is_concord_client) && Utils.isMobile(this))) {
			mTvPowerBy = findViewById(R.id.tvPowerID);
			mTvPoweredbyLogo = findViewById(R.id.powered_logo);
		} else {
			mTvPowerBy = findViewById(R.id.tvPowerByID);
			mTvPoweredbyLogo = findViewById(R.id.poweredby_logo);
			sadanImgLogo = findViewById(R.id.powered_by_logo_Img);
		}
		mTvPowerBy.setTypeface(customTypeFace, Typeface.NORMAL);

		mTopbarContainer = findViewById(R.id.bookshelf_toolbar_container);
		mBtnSignout = findViewById(R.id.btnSignOut);
		mSearchLayout = findViewById(R.id.search_layout_tab);

		mEdittextholder = findViewById(R.id.edittextholder);
		// The container is hidden from accessibility, so screen readers reach the search box
		// directly.
		mEdittextholder.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		mImgLogo = findViewById(R.id.imglogo);
		nvPoweredByText = findViewById(R.id.nv_PowerByID);
		nvPoweredByLogo = findViewById(R.id.nvPoweredbyLogo);
		nvPoweredByLayout = findViewById(R.id.nv_PoweredBy_layout);
		nvPoweredByText.setTextColor(getResources().getColor(R.color.grey));

		mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);

		if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
			mImgLogo.setPadding(0, 20, 0, 0);
		}

		// Logo and powered-by taps reach onClick only when this resource flag is true, and onClick
		// then opens a page only for one client flag.
		if (getResources().getBoolean(R.bool.onLogo_clickEnable)) {
			nvPoweredByLayout.setOnClickListener(this);
			mImgLogo. setOnClickListener(this);
		}
		// A marquee needs setSelected(true) to scroll. This text is visible only for one client
		// flag.
		mTextLayout = findViewById(R.id.text_layout);
		if (mTextLayout != null) {
			mTextLayout.setTypeface(customTypeFace);
			mTextLayout.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTextLayout.setSelected(true);
			mTextLayout.setSingleLine(true);
			setspannable();
			if (getResources().getBoolean(R.bool.is_Oup_client)) {

				mTextLayout.setVisibility(View.VISIBLE);

			} else {

				mTextLayout.setVisibility(View.GONE);

			}
		}
		if (icon_DQB != null) {
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				// Under one client flag, the extra icon is visible only for users whose role name
				// equals "INSTRUCTOR". It opens a web page in LinkWebViewPlayer with the user's
				// token appended as a query parameter.
				if (UserController.getInstance(mContext).getUserVO().getRoleName().equals("INSTRUCTOR")) {
					icon_DQB.setVisibility(View.VISIBLE);
					icon_DQB.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

					icon_DQB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openWebViewLink("https://reader.example/reader/replica_5.0/TG/testgenerator/?userToken=" + UserController.getInstance(BookShelfActivity.this).getUserVO().getToken());
						}
					});
				} else {
					icon_DQB.setVisibility(View.GONE);
				}
			} else {
				icon_DQB.setVisibility(View.GONE);
			}

		}

		// The single | evaluates every flag. Any of them shows the bottom powered-by logo, using
		// the phone or the tablet bitmap.
		if (getResources().getBoolean(R.bool.is_Navneet_Client) | getResources().getBoolean(R.bool.is_Indiannica_client) | getResources().getBoolean(R.bool.is_LionsClub_Client) | getResources().getBoolean(R.bool.bottom_logo_visible)) {

			if (Utils.isMobile(this)) {

				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bottom_logo_1));
			} else {

				nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bottom_logo_2));
			}

			// These two flags show only the logo; the other flags also show the powered-by text.
			// Both branches hide the default powered-by views.
			if (getResources().getBoolean(R.bool.is_LionsClub_Client) || getResources().getBoolean(R.bool.is_concord_client)) {
				nvPoweredByText.setVisibility(View.GONE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			} else {
				nvPoweredByText.setVisibility(View.VISIBLE);
				nvPoweredByLogo.setVisibility(View.VISIBLE);
				nvPoweredByLayout.setVisibility(View.VISIBLE);
				mTvPowerBy.setVisibility(View.GONE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			}
		} else {
			nvPoweredByText.setVisibility(View.GONE);
			nvPoweredByLogo.setVisibility(View.GONE);
			nvPoweredByLayout.setVisibility(View.GONE);
		}

		// SVG logos are parsed from raw resources, drawn through a software layer and vertically
		// centred. One client flag uses a fixed drawable instead.
		if (getResources().getBoolean(R.bool.is_SVG_logo)) {
			if (getResources().getBoolean(R.bool.is_senda_client)) {
				mImgLogo.setBackgroundResource(R.drawable.senda_logo);
			} else if (Utils.isMobile(this)) {

				SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_mobile);
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mImgLogo.setImageDrawable(svg.createPictureDrawable());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(layoutParams);

			} else {
				SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_tab);
				mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mImgLogo.setImageDrawable(svg.createPictureDrawable());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(layoutParams);

			}
			if (getResources().getBoolean(R.bool.is_AAO)) {
				mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
			}
		} else {
			// For bitmap logos, the first matching client flag chooses the drawable, mostly with
			// separate phone and tablet versions. One flag leaves the logo unset, and the last
			// branch falls back to the default logo.
			if (getResources().getBoolean(R.bool.is_hftp)) {
				mImgLogo.setImageResource(R.drawable.logo_bookshelf_hftp);
			} else if (getResources().getBoolean(R.bool.is_svgVector) | getResources().getBoolean(R.bool.is_Brainspring_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_native_english) && getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_NFHS_client) && getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_nfhs);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_nfhs);
				}
			} else if (getResources().getBoolean(R.bool.is_AAO)) {
				// no logo background is set for AAO
			} else if (getResources().getBoolean(R.bool.is_Platano_client) || getResources().getBoolean(R.bool.use_separate_logos)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_castle_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile_castle);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_castle);
				}
			} else if (getResources().getBoolean(R.bool.is_wet_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo_wet);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab_wet);
				}
			} else if (getResources().getBoolean(R.bool.is_willo_labs)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.wilo_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab_willo);
				}
			} else if (getResources().getBoolean(R.bool.is_WSET_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.wset_bookshelf_logo_mobile);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.wset_bookshelf_logo_tab);
				}
			} else if (getResources().getBoolean(R.bool.is_ARC)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_mobile_arc);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab_arc);
				}
			} else if (getResources().getBoolean(R.bool.is_BH365_client)) {
				if (Utils.isMobile(this)) {
					mImgLogo.setBackgroundResource(R.drawable.logo);
				} else {
					mImgLogo.setBackgroundResource(R.drawable.logo_tab);
				}
			} else {
				mImgLogo.setBackgroundResource(R.drawable.logo);
			}
			// Logo layout params follow a second chain of client flags: fixed sizes, wrap-content
			// with a top margin, centred wrap-content, client-specific dimensions, unchanged
			// params, or the default logo dimensions.
			if (getResources().getBoolean(R.bool.is_native_english) || (getResources().getBoolean(R.bool.is_NFHS_client) && Utils.isMobile(this))) {
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.native_logo_width), (int) getResources().getDimension(R.dimen.native_logo_height));
				rparms.setMargins(0, 15, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_Indiannica_client) | getResources().getBoolean(R.bool.is_Oup_client)
					|
					getResources().getBoolean(R.bool.is_Navneet_Client) | getResources().getBoolean(R.bool.is_FLI_client) | getResources().getBoolean(R.bool.is_medmaster) | getResources().getBoolean(R.bool.is_TDEE) | getResources().getBoolean(R.bool.is_ESE_client) |
					getResources().getBoolean(R.bool.is_medmaster) | getResources().getBoolean(R.bool.is_BH365_client) | getResources().getBoolean(R.bool.is_ACEP_client) | getResources().getBoolean(R.bool.is_WSET_client)
					|
					getResources().getBoolean(R.bool.is_concord_client) | getResources().getBoolean(R.bool.is_oncology_rehab) | getResources().getBoolean(R.bool.is_GibbsSmith_client) | getResources().getBoolean(R.bool.is_buddlewriter) | getResources().getBoolean(R.bool.is_senda_client) |
					getResources().getBoolean(R.bool.is_customized_communication) | getResources().getBoolean(R.bool.resizable_logo)) {

				Log.e("BookshelfLogoLayout", "=====33444");
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rparms.setMargins(0, 10, 0, 0);
				mImgLogo.setLayoutParams(rparms);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
			} else if (getResources().getBoolean(R.bool.is_LionsClub_Client) | getResources().getBoolean(R.bool.is_HENI_client) || getResources().getBoolean(R.bool.is_wet_client)) {
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rparms.setMargins(0, 10, 0, 0);
				if (getResources().getBoolean(R.bool.is_wet_client)) {
					rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					rparms.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_castle_client) | getResources().getBoolean(R.bool.is_ARC) | getResources().getBoolean(R.bool.is_GibbsSmith_client) | getResources().getBoolean(R.bool.is_willo_labs)) {

				// Starts from the shared dimensions, then overrides both width and height for one
				// flag and the height alone for another.
				int width = (int) getResources().getDimension(R.dimen.castle_logo_width);
				int height = (int) getResources().getDimension(R.dimen.castle_logo_height);
				if (getResources().getBoolean(R.bool.is_willo_labs)) {
					width = (int) getResources().getDimension(R.dimen.willo_logo_width);
					height = (int) getResources().getDimension(R.dimen.willo_logo_height);
				}
				if (getResources().getBoolean(R.bool.is_GibbsSmith_client)) {
					height = (int) getResources().getDimension(R.dimen.gse_logo_height);
				}
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(width, height);
				rparms.setMargins(0, 10, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);

				mImgLogo.setLayoutParams(rparms);
			} else if (getResources().getBoolean(R.bool.is_hftp)) {
				// hftp keeps the logo's layout params unchanged
			} else {
				Log.e("BookshelfLogo", "==54454=");
				int width = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
				int height = (int) getResources().getDimension(R.dimen.kitaboo_logo_height);
				RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(width, height);
				rparms.setMargins(0, 10, 0, 0);
				rparms.addRule(RelativeLayout.CENTER_VERTICAL);
				mImgLogo.setLayoutParams(rparms);
			}

		}

		// Powered-by branding is shown when the resource asks for it, as an image logo for one
		// client and as the text glyph otherwise. Otherwise it is hidden, though some flags only
		// hide the text and leave the glyph's visibility as set earlier.
		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
			mTvPowerBy.setVisibility(View.VISIBLE);
			if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
				sadanImgLogo.setVisibility(View.VISIBLE);
				mTvPoweredbyLogo.setVisibility(View.GONE);
			} else {
				mTvPoweredbyLogo.setVisibility(View.VISIBLE);
			}
		} else if (getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_willo_labs)) {
			mTvPowerBy.setVisibility(View.GONE);
		} else {
			mTvPowerBy.setVisibility(View.GONE);
			mTvPoweredbyLogo.setVisibility(View.GONE);
		}

		// Bookshelf Header Starts here

		if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ACEP_client)) {
			// These flags hide the powered-by text again, whatever the branch above did.
			mTvPowerBy.setVisibility(View.GONE);
		}
		// One client flag replaces the logo's params with centred wrap-content, overriding the
		// chain above.
		if (getResources().getBoolean(R.bool.is_Oup_client)) {
			RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rparms.addRule(RelativeLayout.CENTER_VERTICAL);
			mImgLogo.setLayoutParams(rparms);
		}

		mTxtRedeemCode = findViewById(R.id.txtRedeemCode);

		bookshelfMainToolbar = findViewById(R.id.bookshelf_main_toolbar);
		bookshelfSearchToolbar = findViewById(R.id.bookshelf_search_toolbar);
		rlRecyclerViewContainer = findViewById(R.id.rl_recyclerView_container);
		tvTotalSearchedResult = findViewById(R.id.tv_total_searched_result);
		enhancedSearchFilter = findViewById(R.id.enhanced_search_filter);
		// Starts hidden and is revealed only after an enhanced search result.
		enhancedSearchFilter.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		enhancedSearchFilter.setVisibility(View.GONE);
		loader = findViewById(R.id.loader);
		loader.setVisibility(View.GONE);
		search_recycler_view = findViewById(R.id.search_recycler_view);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		search_recycler_view.setLayoutManager(mLayoutManager);
		// Both result lists are created before the adapters, which receive them in their
		// constructors.
		filteredDataForSearch = new ArrayList<>();
		searchBooksCollections = new ArrayList<>();
		bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
		bookshelfEnhancedSearchAdapter = new EnhancedSearchAdapter(this, searchBooksCollections);
		iBookData = new ArrayList<>();

		// Only one adapter is attached to the results list, chosen by is_enhanced_required.
		if (getResources().getBoolean(R.bool.is_enhanced_required)) {
			search_recycler_view.setAdapter(bookshelfEnhancedSearchAdapter);
		} else {
			search_recycler_view.setAdapter(bookshelfSearchAdapter);
		}

		mProgressBar = findViewById(R.id.bookshelfLoader);
		mSearchBack = findViewById(R.id.search_back);
		mSearchBack.setContentDescription(getResources().getString(R.string.back_talk_back));

		tvMagnifier = findViewById(R.id.tv_magnifier);
		tvMagnifier.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		etSearchBox = findViewById(R.id.et_search_box);
		voice_search = findViewById(R.id.voice_search);
		if(getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP)){
			voice_search.setVisibility(View.INVISIBLE);
		} else if (getResources().getBoolean(R.bool.voice_feature_enable)){
			voice_search.setVisibility(View.INVISIBLE) ;
		} else {
			voice_search.setVisibility(View.VISIBLE);
		}
		btnSearchCancel = findViewById(R.id.btn_search_cancel);
		btnSearchCancel.setContentDescription(getResources().getString(R.string.cancel_talk_back));
		btnDropDownArrow = (TextView) findViewById(R.id.btn_Dropdown_Arrow);
		// The final visibility comes from voice_feature_enable alone and replaces what the branch
		// above set.
		voice_search.setVisibility(getResources().getBoolean(R.bool.voice_feature_enable) ? View.VISIBLE : View.INVISIBLE);
		if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			btnDropDownArrow.setVisibility(View.VISIBLE);
		} else {
			btnDropDownArrow.setVisibility(View.GONE);
		}

		// Gaining focus asks for the soft keyboard implicitly.
		etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		// Touching re-enables focus, which the view-switching methods turn off after a search.
		// Returning false lets the EditText handle the touch normally.
		etSearchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				return false;
			}
		});
		// The search key on the soft keyboard reaches onEditorAction.
		etSearchBox.setOnEditorActionListener(this);
		// The screen starts on the normal bookshelf view, with any earlier search cleared.
		if (getResources().getBoolean(R.bool.is_enhanced_required)) {
			setMainBookshelfViewVisibleEnhancedSearch(true);
		} else {
			setMainBookshelfViewVisible(true);
		}
		// The spinner lists "All" at position 0 and then each category name in database order.
		// Enhanced search reads the chosen name from mCatName.
		allCategoryLists = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());
		mCatSpinnerLayout = findViewById(R.id.mCatSpinnerLayout);
		mCatSpinner = findViewById(R.id.mCatSpinner);
		ArrayList<String> categories = new ArrayList<>();
		categories.add("All");
		for (IUserCategory ss : allCategoryLists) {
			categories.add(ss.getCatagoryName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mCatSpinner.setAdapter(dataAdapter);
		mCatSpinner.setOnItemSelectedListener(this);
		mCatSpinner.setSelection(0);
		dataAdapter.notifyDataSetChanged();
		// The category spinner appears only when enhanced search is required.
		if (getResources().getBoolean(R.bool.is_enhanced_required)) {

			mCatSpinnerLayout.setVisibility(View.VISIBLE);
			mCatSpinner.setVisibility(View.VISIBLE);
		} else {
			mCatSpinnerLayout.setVisibility(View.GONE);
			mCatSpinner.setVisibility(View.GONE);
		}

		// Bookshelf header Ends here

		// Sortby and Category Sortby Popup creation
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// From here on, view refers to the profile-setting popup layout used by popupDisplay and
		// by the popup lookups below.
		view = inflater1.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);

		// One client flag uses a different sort layout, which also hides the ISBN options further
		// down.
		int sortby_layout = R.layout.sortby_product_dialog_fragment;
		if (getResources().getBoolean(R.bool.is_AAO)) {
			sortby_layout = R.layout.sortby_dialog_fragment;
		}
		SortPopupView = inflater1.inflate(sortby_layout, null);
		// The check is cleared before the listener is attached. The programmatic checks below
		// still reach onCheckedChanged, which ignores them because the buttons are not pressed.
		mSortbyRadioGroup = SortPopupView.findViewById(R.id.sortbyRadioGroup);
		mSortbyRadioGroup.clearCheck();
		mSortbyRadioGroup.setOnCheckedChangeListener(this);
		// Must come after SortPopupView is inflated, because the popup takes that view as its
		// content.
		sort_layout_popup = SortPopupDisplay();

		mSortByHeaderTxt = SortPopupView.findViewById(R.id.sortByHeaderTxt);
		mSortByTitleTxt = SortPopupView.findViewById(R.id.sortByTitleTxt);
		mSortByAuthorTxt = SortPopupView.findViewById(R.id.sortByAuthorTxt);
		mSortByISBNTxt = SortPopupView.findViewById(R.id.sortByISBNTxt);
		mTxtPublishedDate = SortPopupView.findViewById(R.id.txtPublishedDate);

		mSortByHeaderTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByTitleTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByAuthorTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mSortByISBNTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mTxtPublishedDate.setTypeface(customTypeFace, Typeface.BOLD);

		// Each radio button's tag names its sort field. onCheckedChanged concatenates the tag and
		// the button text into the key it saves in preferences.
		mTitleTxtAtoZ = SortPopupView.findViewById(R.id.TitleTxtAtoZ);
		mTitleTxtAtoZ.setTag(getResources().getString(R.string.TITLE));
		mTitleTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_title_a_z_bookshelf_talk_back));
		mTitleTxtAtoZ.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mTitleTxtAtoZ);
		mTitleTxtZtoA = SortPopupView.findViewById(R.id.TitleTxtZtoA);
		mTitleTxtZtoA.setTag(getResources().getString(R.string.TITLE));
		mTitleTxtZtoA.setContentDescription(getResources().getString(R.string.sort_title_z_a_bookshelf_talk_back));
		mTitleTxtZtoA.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mTitleTxtZtoA);
		mAuhtorTxtAtoZ = SortPopupView.findViewById(R.id.AuhtorTxtAtoZ);
		mAuhtorTxtAtoZ.setTag(getResources().getString(R.string.author));
		mAuhtorTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_author_a_z_bookshelf_talk_back));
		mAuhtorTxtAtoZ.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAuhtorTxtAtoZ);
		mAuthorTxtZtoA = SortPopupView.findViewById(R.id.AuthorTxtZtoA);
		mAuthorTxtZtoA.setTag(getResources().getString(R.string.author));
		mAuthorTxtZtoA.setContentDescription(getResources().getString(R.string.sort_author_z_a_bookshelf_talk_back));
		mAuthorTxtZtoA.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAuthorTxtZtoA);
		mAscendingISBN = SortPopupView.findViewById(R.id.AscendingISBN);
		mAscendingISBN.setTag(getResources().getString(R.string.ISBN));
		mAscendingISBN.setContentDescription(getResources().getString(R.string.isbn_ascending_talk_back));
		mAscendingISBN.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mAscendingISBN);
		mDescendingISBN = SortPopupView.findViewById(R.id.DescendingISBN);
		mDescendingISBN.setTag(getResources().getString(R.string.ISBN));
		mDescendingISBN.setContentDescription(getResources().getString(R.string.isbn_descending_talk_back));
		mDescendingISBN.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mDescendingISBN);

		mtxtOldtoNew = SortPopupView.findViewById(R.id.txtOldtoNew);
		mtxtOldtoNew.setTag(getResources().getString(R.string.sort_date));
		mtxtOldtoNew.setContentDescription(getResources().getString(R.string.sort_old_to_new_talk_back));
		mtxtOldtoNew.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mtxtOldtoNew);
		mtxtNewtoOld = SortPopupView.findViewById(R.id.txtNewtoOld);
		mtxtNewtoOld.setTag(getResources().getString(R.string.sort_date));
		mtxtNewtoOld.setContentDescription(getResources().getString(R.string.sort_new_to_old_talk_back));
		mtxtNewtoOld.setTypeface(customTypeFace);
		AccessibilityController.setViewAccessibility(mtxtNewtoOld);

		// Restores the saved book sort by comparing the global "sortBy" string, ignoring case,
		// with each option's database string. If nothing matches, no option is checked.
		String currentSortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy", "");

		if (!getResources().getBoolean(R.bool.is_AAO) && !TextUtils.isEmpty(currentSortedList)) {
			// When a sort is saved, the popup background and the divider lines are hidden.
			sort_layout_popup.setBackgroundDrawable(null);
			SortPopupView.findViewById(R.id.sortByViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByTitleViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByAuhtorViewline).setVisibility(View.INVISIBLE);
			SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.INVISIBLE);

			if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_new_to_old))) {

				mtxtNewtoOld.setEnabled(true);
				mSortbyRadioGroup.check(mtxtNewtoOld.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_old_to_new))) {

				mtxtOldtoNew.setEnabled(true);
				mSortbyRadioGroup.check(mtxtOldtoNew.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_descending))) {

				mDescendingISBN.setEnabled(true);
				mSortbyRadioGroup.check(mDescendingISBN.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_ascending))) {

				mAscendingISBN.setEnabled(true);
				mSortbyRadioGroup.check(mAscendingISBN.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_z_to_a))) {

				mAuthorTxtZtoA.setEnabled(true);
				mSortbyRadioGroup.check(mAuthorTxtZtoA.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_a_to_z))) {

				mAuhtorTxtAtoZ.setEnabled(true);
				mSortbyRadioGroup.check(mAuhtorTxtAtoZ.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_z_to_a))) {

				mTitleTxtZtoA.setEnabled(true);
				mSortbyRadioGroup.check(mTitleTxtZtoA.getId());
			} else if (currentSortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_a_to_z))) {

				mTitleTxtAtoZ.setEnabled(true);
				mSortbyRadioGroup.check(mTitleTxtAtoZ.getId());
			}
		} else if (getResources().getBoolean(R.bool.is_IFSTA_client)) {
			mTitleTxtAtoZ.setEnabled(true);
			mSortbyRadioGroup.check(mTitleTxtAtoZ.getId());
		} else {
			mtxtOldtoNew.setEnabled(true);
			mSortbyRadioGroup.check(mtxtOldtoNew.getId());
		}


		// The category sort popup is built the same way, with the alternative layout for the same
		// client flag.
		int category_sortby_layout = R.layout.category_sortby_product_fragment;
		if (getResources().getBoolean(R.bool.is_AAO)) {
			category_sortby_layout = R.layout.category_sortby_fragment;
		}

		CategorySortPopupView = inflater1.inflate(category_sortby_layout, null);
		mCategorySortRadioGroup = CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
		mCategorySortRadioGroup.clearCheck();
		mCategorySortRadioGroup.setOnCheckedChangeListener(this);
		category_sort_layout_popup = CategorySortByPopUpDisplay();
		TextView categorySortByTitle = CategorySortPopupView.findViewById(R.id.categorySortByTitle);
		TextView alertMsgTxt = CategorySortPopupView.findViewById(R.id.alertMsgTxt);
		mCategoryTxtAtoZ = CategorySortPopupView.findViewById(R.id.CategoryTxtAtoZ);
		mCategoryTxtAtoZ.setContentDescription(getResources().getString(R.string.category_sort_a_z_bookshelf_talk_back));
		AccessibilityController.setViewAccessibility(mCategoryTxtAtoZ);
		mCategoryTxtAtoZ.setTag(getResources().getString(R.string.sort_category));
		mCategoryTxtZtoA = CategorySortPopupView.findViewById(R.id.CategoryTxtZtoA);
		mCategoryTxtZtoA.setContentDescription(getResources().getString(R.string.category_sort_z_a_bookshelf_talk_back));
		AccessibilityController.setViewAccessibility(mCategoryTxtZtoA);
		mCategoryTxtZtoA.setTag(getResources().getString(R.string.sort_category));
		categorySortByTitle.setTypeface(customTypeFace, Typeface.BOLD);
		alertMsgTxt.setTypeface(customTypeFace, Typeface.BOLD);
		mCategoryTxtAtoZ.setTypeface(customTypeFace);
		mCategoryTxtZtoA.setTypeface(customTypeFace);

		String currentSortedCategoryList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "Category_sortBy", "");

		// That client flag always checks A to Z. Other builds restore "Category_sortBy", where
		// only a case-insensitive match of the Z to A string checks that option and any other
		// saved value checks A to Z.
		if (getResources().getBoolean(R.bool.is_AAO)) {
			mCategoryTxtAtoZ.setEnabled(true);
			mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
		} else {

			if (TextUtils.isEmpty(currentSortedCategoryList)) {
				mCategoryTxtAtoZ.setEnabled(true);
				mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
			} else {
				Log.e("TAG", "currentSortedCategoryList:category_sort_layout_popup  " + currentSortedCategoryList);
				category_sort_layout_popup.setBackgroundDrawable(null);
				CategorySortPopupView.findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
				if (currentSortedCategoryList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.category_sort_z_to_a))) {

					mCategoryTxtZtoA.setEnabled(true);
					mCategorySortRadioGroup.check(mCategoryTxtZtoA.getId());
				} else {
					mCategoryTxtAtoZ.setEnabled(true);
					mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
				}
			}
		}

		/************* Profile setting popup Declaration************/
		mAceesCodeConatiner = view.findViewById(R.id.acesscode_container);
		mAceesCodeIcon = view.findViewById(R.id.accesscode_icon);
		mProfileIcon = view.findViewById(R.id.profile_icon);
		mAceesCodeTxt = view.findViewById(R.id.acesscode);
		mAceesCodeTxt.setText(getResources().getString(R.string.dialog_login_edit_access_code));
		mProfileTxt = view.findViewById(R.id.profile_setting);
		mProfileTxt.setText(getResources().getString(R.string.profile_setting_button_text));
		mProfileContainer = view.findViewById(R.id.profile_setting_container);
		mProfileIcon = view.findViewById(R.id.profile_icon);
		mProfileIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mTopbar_popup = view.findViewById(R.id.topbar_popup);
		// Popup colors are applied only when both the theme and its bookshelf section exist.
		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null)
				mTopbar_popup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
		}
		// popupDisplay wraps the current view, so it must follow the reassignment above.
		popupwindow_obj = popupDisplay();
		if (!getResources().getBoolean(R.bool.is_AAO))
			sort_layout_popup.setBackgroundDrawable(null);

		popupwindow_obj.setBackgroundDrawable(null);

		/****** Profile Setting popup ends here******/

		// Access code and profile setting click listeners
		mAceesCodeConatiner.setOnClickListener(this);
		mAceesCodeIcon.setOnClickListener(this);
		mProfileContainer.setOnClickListener(this);

		/****** Accesscode buttons declaration ends here *******/
		mSortBycontainer = view.findViewById(R.id.sortBy_container);
		mSortByTxt = view.findViewById(R.id.sortBy);
		mSortByIcon = view.findViewById(R.id.sortBy_icon);
		mSortByIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mCategorySortbyContainer = view.findViewById(R.id.category_sortby_container);
		mCategorySortbyIcon = view.findViewById(R.id.category_sortby_icon);
		mCategorySortbyIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		mCategorySortbyTxt = view.findViewById(R.id.category_sortby);
		mProfileSettingsTxt = view.findViewById(R.id.profile_setting);

		mSortByTxt.setTypeface(customTypeFace);
		mCategorySortbyTxt.setTypeface(customTypeFace);
		mProfileSettingsTxt.setTypeface(customTypeFace);

		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
				mAceesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mAceesCodeTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mProfileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mProfileTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mSortByIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mSortByTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
				mCategorySortbyIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
				mCategorySortbyTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
			}

			if (GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
				enhancedSearchFilter.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
			}
		}

		// When the resource asks for it, the toolbar access code icon is shown and the popup row
		// is hidden, so the action appears only once.
		if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {

			mAcesCodeIcon.setVisibility(View.VISIBLE);
			mAceesCodeConatiner.setVisibility(View.GONE);

		}

		// Sort controls are hidden entirely when sorting is disabled and the alternative-layout
		// flag is off. Otherwise the popup rows are shown, and the toolbar sort icons appear only
		// on tablets.
		if (!getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {

			mSortBycontainer.setVisibility(View.GONE);
			mCategorySortbyContainer.setVisibility(View.GONE);
			mSortByIconTab.setVisibility(View.GONE);
			mCategorySortByIconTab.setVisibility(View.GONE);

		} else {

			mSortBycontainer.setVisibility(View.VISIBLE);
			mCategorySortbyContainer.setVisibility(View.VISIBLE);

			if (!Utils.isMobile(this)) {
				mSortByIconTab.setVisibility(View.VISIBLE);
				mCategorySortByIconTab.setVisibility(View.VISIBLE);
			}
		}

		// Minimum size of the profile icon in pixels: 20 on phones and 30 on tablets.
		if (Utility.isDeviceTypeMobile(this)) {

			mProfilePicIcon.setMinimumWidth(20);
			mProfilePicIcon.setMinimumHeight(20);
		} else {

			mProfilePicIcon.setMinimumWidth(30);
			mProfilePicIcon.setMinimumHeight(30);
		}

		/******* End of Profile Setting popup buttons declaration****/

		if (getResources().getBoolean(R.bool.is_AAO)) {
			// The client flag with the alternative sort layout drops the ISBN header, both ISBN
			// options and their divider.
			SortPopupView.findViewById(R.id.sortByISBNTxt).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.AscendingISBN).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.DescendingISBN).setVisibility(View.GONE);
			SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.GONE);
		}

		// Runs last because it sets glyphs and typefaces on views found throughout this method.
		setUpIconFonts();
		etSearchBox.setTypeface(customTypeFace, Typeface.NORMAL);
	}

    /**
     * Loads the client text and makes it bold from a fixed character offset to the end.
     */
    private void setspannable() {
        String strLayout = getResources().getString(R.string.oup_bookshelf_text);
        SpannableString ss = new SpannableString(strLayout);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 107, ss.length(), 0);
        mTextLayout.setText(ss);
    }
    @Override
    public void onBackPressed() {
        // When the main toolbar is visible, back leaves the screen as usual. Otherwise the screen
        // is in search mode, and back reselects the current page and restores the normal view.
        if (bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (adapter != null) adapter.onPageSelected(categoryPager.getCurrentItem());

            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }
        }
        // Advanced search flags are reset and the sort layout is hidden on every back press,
        // whichever branch ran.
        advancedSearchChanges();
        if (mSortBymainLayout != null) {
            mSortBymainLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Listener to the keypad being pressed. When the search action is pressed,
     * initiate the search
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only the search action is consumed. Other keyboard actions return false so the default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord();
            result = true;
        }
        return result;
    }
    /**
     * Search the typed word
     */
    private void searchWord() {
        boolean isValid = true;
        // An empty box, or no box at all, counts as invalid input.
        if (etSearchBox == null || etSearchBox.getText().toString().isEmpty()) isValid = false;
        if (isValid) {
            ArrayList<String> selectedFields = new ArrayList<>();
            selectedFields.add("author");
            selectedFields.add("bookTitle");
            selectedFields.add("Book content");
            selectedFields.add("subject");
            selectedFields.add("SeriesTitle");
            selectedFields.add("Publisher");
            selectedFields.add("ISBN");
            selectedFields.add("Category");

            mSearchWouldBeON = "both";

            // Always searches in scope "both", with no field list and no field name.
            performWorldBookSearch(null, "", "both");
        } else {
            // For empty input, the view switches to search mode with no results, which focuses the
            // box and shows the keyboard, and then the toast appears.
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts the search for the text in the search box, online through
     * elastic search or offline over the user's local books
     *
     * @param mTypefaceView fields to search in
     */
    public void performSearch(ArrayList<String> mTypefaceView) {
        // Focus and keyboard are dropped first so they do not cover the results.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);

        mSearchquery = etSearchBox.getText().toString();
        // An empty query hides the results container and returns without searching.
        if (mSearchquery.isEmpty() || filteredDataForSearch == null) {
            rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }
        // Results accumulate in the shared list, so it is cleared first. The loader stays visible
        // until a result renderer hides it.
        filteredDataForSearch.clear();
        loader.setVisibility(View.VISIBLE);
        // Three client flags always search the local book list, even when online.
        if (getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
            return;
        }

        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
            searchFieldJsonArray = new JSONArray(mTypefaceView);
            // Online, this requests one remote page of up to 50 hits over the given fields; the
            // response arrives in requestCompleted.
            new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), searchFieldJsonArray, "", UserController.getInstance(this).getUserVO().getToken(), this);
        } else {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }
    }
    public String getSearchedText() {
        // Refreshes mSearchquery from the box when the box exists; otherwise it returns the last
        // stored query.
        if (etSearchBox != null && etSearchBox.getText().toString() != null) {
            mSearchquery = etSearchBox.getText().toString();
        }
        return mSearchquery;
    }
    /**
     * Starts the search for the text in the search box, using the normal,
     * enhanced or elastic search depending on the configuration
     */
    public void performWorldBookSearch(ArrayList<String> mTypefaceView, String searchField, String isSearchFromEnhancedVisible) {
        // Leaves the box unfocusable so the keyboard stays down while results load.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        mSearchWouldBeON = isSearchFromEnhancedVisible;
        new ArrayList<>();
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();
        String encodedSearchquery = "";
        String decodedSearchquery = "";
        try {
            // Encoding and then decoding with UTF-8 returns the typed text. Java always supports
            // UTF-8, so the catch exists only to satisfy the checked exception.
            encodedSearchquery = URLEncoder.encode(mSearchquery, "UTF-8");
            decodedSearchquery = URLDecoder.decode(encodedSearchquery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // The raw query is saved under "searchedKeyWord" in preferences, even when it is empty.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "searchedKeyWord", mSearchquery);
        // An empty query given with a field name becomes a search for "Grades" in the "Interest
        // Level" field, with scope "both".
        if (mSearchquery.isEmpty() && !searchField.isEmpty()) {
            mSearchquery = "Grades";
            mSearchWouldBeON = "both";
            mTypefaceView = new ArrayList<>();
            mTypefaceView.add("Interest Level");
        }

        // If the query is still empty, the results container stays when a field array from an
        // earlier search exists and is hidden otherwise; nothing is searched.
        if (mSearchquery.isEmpty() || filteredDataForSearch == null) {
            if (searchFieldJsonArray != null && searchFieldJsonArray.length() > 0) {
            } else {
                rlRecyclerViewContainer.setVisibility(View.GONE);
            }
            return;
        }
        // Both result lists are cleared before any path fills one of them.
        filteredDataForSearch.clear();
        searchBooksCollections.clear();
        loader.setVisibility(View.VISIBLE);

        // The normal-search flag always filters local books, online or not.
        if (getResources().getBoolean(R.bool.is_normal_search_required)) {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
            return;
        } else if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(mTypefaceView);

                // Online, enhanced search asks for up to 1000 hits in the selected category,
                // ordered ascending by author.
                KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedSearch(0, 1000, mSearchquery, "asc", "author", mCatName, UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), new com.rentalio.services.listener.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                        // Only enhanced-search responses that contain search results and hits are
                        // handled. Anything else leaves the loader as it is.
                        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST)) {
                            EnhancedSearchResponse mResponse = (EnhancedSearchResponse) response;

                            if (mResponse.getSearchResult() != null && mResponse.getSearchResult().getHits() != null) {
                                List<Hit> hits = ((EnhancedSearchResponse) response).getSearchResult().getHits().getHits();
                                totalInstances = ((EnhancedSearchResponse) response).getSearchResult().getHits().getTotal().intValue();


                                if (mResponse.isSuccess()) {
                                    // Hits become book records. With "All" selected they are
                                    // grouped over every category; otherwise they are grouped
                                    // under the category whose name matches mCatName. If no
                                    // category matches, searchBooksCollections stays the list
                                    // cleared earlier and the renderer reports no results.
                                    ArrayList<UserBookVO> mFilterBooks = filterBookDataForEnhancedSearch(mSearchquery, hits, totalInstances, searchFieldJsonArray);
                                    iBookData = new ArrayList<>();
                                    iBookData.addAll(mFilterBooks);
                                    if (mCatName.equalsIgnoreCase("All")) {
                                        searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getCategoryWiseBookshelfSearchCategoryVO(true, allCategoryLists, iBookData);
                                    } else {
                                        for (IUserCategory mCat : allCategoryLists) {
                                            if (mCat.getCatagoryName().equalsIgnoreCase(mCatName)) {
                                                searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getSelectedCategoryBooks(true, mCat, iBookData);
                                                break;
                                            }
                                        }
                                    }
                                    isFromEnhancedSearched = true;
                                    performOperationOnEnhancedSearchData(searchBooksCollections, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
                        // A failed enhanced search returns the screen to the normal bookshelf
                        // view, which also clears the query.
                        if (getResources().getBoolean(R.bool.is_enhanced_required))
                            setMainBookshelfViewVisibleEnhancedSearch(true);
                        else setMainBookshelfViewVisible(true);
                    }
                });
            } else {
                ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        } else {
            // Elastic search requests up to 5000 hits over the given fields and search field name;
            // the response arrives in requestCompleted.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(mTypefaceView);
                // One client flag with a Hebrew locale sends the decoded text; every other case
                // sends the raw query.
                if (com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) && getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    Log.e("searchedtetxt", "==233=" + decodedSearchquery);
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, decodedSearchquery, new JSONArray(), searchFieldJsonArray, searchField, UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    Log.e("searchedtetxt", "=45=" + encodedSearchquery);
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery, new JSONArray(), searchFieldJsonArray, searchField, UserController.getInstance(this).getUserVO().getToken(), this);
                }
            } else {
                ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        }
    }
    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) {
        // Handles two request types, elastic search results and a refreshed user token. Other
        // responses are ignored.
        if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

            ElasticSearchResponse mResponse = (ElasticSearchResponse) iServiceResponse;
            if (mResponse.getSearchResult() != null && mResponse.getSearchResult().getHits() != null) {
                List<com.rentalio.service.response.ElasticSearchPojo.Hit> hits = ((ElasticSearchResponse) iServiceResponse).getSearchResult().getHits().getHits();
                long totalInstances = ((ElasticSearchResponse) iServiceResponse).getSearchResult().getHits().getTotal();

                if (mResponse.isSuccess()) {
                    // Hits are appended to filteredDataForSearch, which the search methods cleared
                    // before the request, and then rendered with isRefreshAdapter false.
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, hits, totalInstances, searchFieldJsonArray));
                    performOperationOnSearchData(filteredDataForSearch, false);
                }
            } else {
                // A response without hits ends the search with a toast, and the view stays in
                // search mode.
                loader.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        } else if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {

            // The new token is stored in the SDK model and in the database row for that user id.
            RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) iServiceResponse;
            KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
            String token = refreshResponse.getUserVO().getToken();
            long userId = refreshResponse.getUserVO().getUserID();

            UserVO userVO = new UserVO();
            userVO.setUserID(userId);
            userVO.setToken(token);
            DBController.getInstance(this).getManager().updateUserToken(userVO);

            // If an elastic search triggered the refresh, that search is repeated with page size
            // 50, no field filter and the new token.
            if (refreshResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), new JSONArray(), "", UserController.getInstance(this).getUserVO().getToken(), this);
            }
        }

    }
    @Override
    public void requestErrorOccured(ServiceException e) {
        // The first entry is read only when e exists and has invalid fields; otherwise it stays
        // null and the isEmpty checks below keep the branches from using it.
        Map.Entry<String, Integer> entry = (e != null && !e.getInvalidFields().isEmpty()) ? e.getInvalidFields().entrySet().iterator().next() : null;
        // For elastic search, an invalid-field value of 103 shows the session-expired alert.
        if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if (!e.getInvalidFields().isEmpty()) {
                if (entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else if (entry.getValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                }
            }
        } else if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ENHANCED_SEARCH_REQUEST)) {
            // For enhanced search, 103 shows the session-expired alert and any other value shows a
            // failure toast. Errors without invalid fields are ignored.
            if (!e.getInvalidFields().isEmpty()) {
                if (entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    Toast.makeText(BookShelfActivity.this, " It is failed ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public void performOperationOnEnhancedSearchData(ArrayList<UserCategoryVO> mCollection, boolean isNewSearch) {
        // The loader started by the search is hidden before either outcome.
        loader.setVisibility(View.GONE);
        // With no groups, clearing the adapter also empties the search box. The switch to search
        // mode that follows therefore focuses the box and shows the keyboard before the toast
        // appears.
        if (mCollection.size() < 1) {
            clearEnhancedSearchAdapter();
            advancedSearchChanges();
            if (worldbookElasticSearchFragment != null) worldbookElasticSearchFragment.dismiss();
            setMainBookshelfViewVisibleEnhancedSearch(false);
            Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        } else {
            setMainBookshelfViewVisibleEnhancedSearch(false);
            // The result line is the total hit count and the translated found-for text in grey,
            // followed by the typed query in the theme's instances text color. It is built only
            // when a theme exists.
            String instancesStartingText = "<font color='#656565'>" + totalInstances + " " + getResources().getString(R.string.search_result_found_for) + " </font>";

            if (GlobalDataManager.getInstance().getTheme() != null) {
                String instancesStrongText = "<font color='" + Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInstancesTextColor()) + "'>" + etSearchBox.getText().toString() + "</font>";

                tvTotalSearchedResult.setText(Html.fromHtml(instancesStartingText + instancesStrongText));
                tvTotalSearchedResult.setTypeface(customTypeFace, 0);

                // One client flag keeps the layout's own text color.
                if (!mContext.getResources().getBoolean(R.bool.is_castle_client)) {
                    tvTotalSearchedResult.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getTextColor()));
                }
                if (isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            // The current group list and the query go to the adapter, and isNewSearch is passed
            // through unchanged.
            bookshelfEnhancedSearchAdapter.setData(mCollection, isNewSearch, mSearchquery);
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();

            isFromEnhancedSearched = false;

        }
    }

	public void performOperationOnSearchData(ArrayList<UserBookVO> searchquery,
			boolean isRefreshAdapter) {
		// The loader is hidden first.
		loader.setVisibility(View.GONE);
		// With at least one book, the view switches to search results before the count line is
		// built, so the results area uses the theme background and the keyboard is hidden.
		if (searchquery.size() >= 1) {
			String resultText;
			setMainBookshelfViewVisible(false);
			// Several client flags use a different color prefix for the count text. For 3 books
			// the line reads "3", then the found-for string, then the query in the theme's result
			// text color.
			if (getResources().getBoolean(R.bool.is_IFSTA_client)
					|| getResources().getBoolean(R.bool.is_EDE_client)
					|| getResources().getBoolean(R.bool.is_native_english)
					|| getResources()
							.getBoolean(R.bool.is_Brainspring_client)
					|| getResources()
							.getBoolean(R.bool.is_GibbsSmith_client)) {
				resultText = "<font color='" + "#00000" + "'>"
						+ searchquery.size() + " "
						+ getResources().getString(R.string.search_result_found_for)
						+ " </font>";
			} else {
				resultText = "<font color='" + "#656565" + "'>"
						+ searchquery.size() + " "
						+ getResources().getString(R.string.search_result_found_for)
						+ " </font>";
			}

			if (GlobalDataManager.getInstance().getTheme() != null) {
				String highlightColor = "<font color='"
						+ Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor())+ "'>"
						+ etSearchBox.getText().toString() + "</font>";
				tvTotalSearchedResult.setText( Html.fromHtml(resultText + highlightColor));
				tvTotalSearchedResult.setTypeface(customTypeFace,Typeface.NORMAL);

			if (!getResources().getBoolean(R.bool.is_castle_client)){
				tvTotalSearchedResult.setTextColor(Color.parseColor((GlobalDataManager
						.getInstance().getTheme().getBookshelf().getSearchResult().getTextColor())));
			}
				if (isFromEnhancedSearched) {
					enhancedSearchFilter.setVisibility(View.VISIBLE);
				} else {
					enhancedSearchFilter.setVisibility(View.GONE);
				}
			}
			// Only the refresh flag and the query are passed. The adapter was built with
			// filteredDataForSearch, which the caller has already filled.
			bookshelfSearchAdapter.setData(isRefreshAdapter, mSearchquery);
			bookshelfSearchAdapter.notifyDataSetChanged();
			isFromEnhancedSearched = false;

		} else {
			// With no books, this ends the same way as the enhanced renderer: it clears the box,
			// resets advanced search, dismisses the advanced dialog and shows a toast.
			clearSearchAdapter();
			advancedSearchChanges();
			if (worldbookElasticSearchFragment != null) {
				worldbookElasticSearchFragment.dismiss();
			}
			setMainBookshelfViewVisible(false);
			Toast.makeText(this,
					getResources().getString(R.string.no_search_result_found),
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Filter data for Elastic search search
	 *
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Hits returned by the search
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(
			String filterString,
			final List<com.rentalio.service.response.ElasticSearchPojo.Hit> bookList, long totalResultCount, JSONArray itemsArray) {

		// Maps each hit to a UserBookVO, using an empty string for missing text and 0 for a
		// missing count or id.
		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		for (com.rentalio.service.response.ElasticSearchPojo.Hit book : bookList) {
			UserBookVO bookVO = new UserBookVO();
			bookVO.setBookTitle(book.getSource() != null && book.getSource().getBookTitle() != null ? book.getSource().getBookTitle() : "");
			// The category name field holds the first highlighted title fragment, not a category.
			bookVO.setCategoryName(book.getHighlight() !=null && book.getHighlight().getBookTitle() !=null && book.getHighlight().getBookTitle().get(0) != null ? book.getHighlight().getBookTitle().get(0):"");
			bookVO.setThumbURI(book.getSource() != null && book.getSource().getBookThumbnail() != null ? book.getSource().getBookThumbnail() : "");
			bookVO.setDescription(book.getSource() != null && book.getSource().getDescription() != null ? book.getSource().getDescription() : "");
			bookVO.setNoOfInstances(book.getSource() == null ? 0 : book.getSource().getCount());

			// A missing id becomes "0" before parsing, giving an ebook id of 0.
			bookVO.setEbookID(Long.parseLong(book.getId() == null ? "0" : book.getId()));
			String bookAssetType = "";
			if (book.getType() != null) {
				bookAssetType = book.getType();
			}
			bookVO.setBookAssetType(bookAssetType);

			searchedItems.add(bookVO);

		}
		return searchedItems;

	}


	/**
	 * Filter data for enhanced search
	 *
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Hits returned by the search
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataForEnhancedSearch(
			String filterString,
			final List<Hit> bookList, long totalResultCount, JSONArray itemsArray) {

		// Maps each hit to a UserBookVO. Both the book id and the ebook id come from the hit id (0
		// when missing), and the category id is parsed from the source (0 when missing).
		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		ArrayList<UserCategoryVO> collections = new ArrayList<>();
		for (Hit book : bookList) {
			UserBookVO bookVO = new UserBookVO();
			bookVO.setBookTitle(book.getSource() != null && book.getSource().getBookTitle() != null ? book.getSource().getBookTitle() : "");
			// This category name is replaced a few lines below. The final value is the source
			// category when the hit has a highlight and that category exists, and an empty string
			// otherwise.
			bookVO.setCategoryName(book.getHighlight() !=null && book.getHighlight().getBookId() !=null && book.getHighlight().getBookId().get(0) != null ? book.getHighlight().getBookId().get(0):"");
			bookVO.setThumbURI(book.getSource() != null && book.getSource().getBookThumbnail() != null ? book.getSource().getBookThumbnail() : "");
			bookVO.setDescription(book.getSource() != null && book.getSource().getDescription() != null ? book.getSource().getDescription() : "");
			// Here the instance count is the source page count, unlike the elastic mapper, which
			// uses a hit count.
			bookVO.setNoOfInstances(book.getSource() == null ? 0 : book.getSource().getPages());
			bookVO.setEbookID(Long.parseLong(book.getId() == null ? "0" : book.getId()));
			String id = "0";
			if (book.getId() != null) {
				id = book.getId();
			}
			bookVO.setBookID(Long.parseLong(id));
			bookVO.setCategoryName(book.getHighlight() !=null && book.getSource().getCategory() != null ? book.getSource().getCategory():"");
			bookVO.setBookAssetType( book.getType() != null ? book.getType():"");

			String cat="0";
			if (book.getSource().getCategoryId() != null) {
				cat = book.getSource().getCategoryId();
			}
			bookVO.setCategoryID(Long.parseLong(cat));
			bookVO.setAuthorName(book.getSource() != null && book.getSource().getAuthor() != null ? book.getSource().getAuthor() : "");
			bookVO.setPublicationDate(book.getSource() != null && book.getSource().getPublicationDate() != null ? book.getSource().getPublicationDate() : "");



			searchedItems.add(bookVO);

			UserCategoryVO collection = new UserCategoryVO();
			collection.setCategoryName(bookVO.getCategoryName());
			collections.add(collection);
		}
		return searchedItems;

	}


	/**
	 * Filter data for search
	 * 
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Books to search in
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataToSearch(String filterString,
			ArrayList<IBook> bookList) {
		// The query is lower-cased and trimmed, then matched as a substring of the lower-cased
		// title, author or ISBN; for example, " Bio " matches the title "Cell biology". Matched
		// books are cast to UserBookVO.
		String normalizeString = filterString.toLowerCase().trim();
		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		for (IBook book : bookList) {
			if (book.getBookTitle().toLowerCase().contains(normalizeString)
					|| book.getAuthorName().toLowerCase()
							.contains(normalizeString)
					|| book.getBookISBN().toLowerCase()
							.contains(normalizeString)) {
				searchedItems.add((UserBookVO) book);
			}
		}
		return searchedItems;
	}
	/**
	 * @param isVisible Flag to decide whether Bookshelf normal view should be visible or not
	 */
	private void setMainBookshelfViewVisible(boolean isVisible) {
		// true clears the search and shows the tabs and the main toolbar. false shows the search
		// toolbar and the results area and hides the tabs.
		if (isVisible) {
			clearSearchAdapter();
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
			}
			bookshelfMainToolbar.setVisibility(View.VISIBLE);
			bookshelfSearchToolbar.setVisibility(View.GONE);
			rlRecyclerViewContainer.setVisibility(View.GONE);
			etSearchBox.setFocusable(false);
			etSearchBox.setFocusableInTouchMode(false);
			Utils.hideKeyboard(this, etSearchBox);
		} else {
			// With results, the results area uses the theme's search background; without results,
			// it gets a semi-transparent black backdrop.
			if (filteredDataForSearch != null
					&& filteredDataForSearch.size() > 0) {
				rlRecyclerViewContainer
						.setBackgroundColor(Color
								.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
										.getSearch().getBackground()));
			} else {
				rlRecyclerViewContainer.setBackgroundColor(Color
						.parseColor("#57000000"));
			}

			if (tabLayout != null) {
				tabLayout.setVisibility(View.GONE);
			}
			bookshelfMainToolbar.setVisibility(View.GONE);
			bookshelfSearchToolbar.setVisibility(View.VISIBLE);
			rlRecyclerViewContainer.setVisibility(View.VISIBLE);

			// With results, the keyboard is hidden. Without results, the box takes focus and the
			// keyboard opens for typing.
			if (filteredDataForSearch.size() > 0) {
				etSearchBox.setFocusable(false);
				etSearchBox.setFocusableInTouchMode(false);
				Utils.hideKeyboard(this, etSearchBox);
			} else {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				Utils.showKeyboard(this, etSearchBox);
			}
		}
	}
	/**
	 * @param isVisible Flag to decide whether Bookshelf normal view should be visible or not
	 */
	private void setMainBookshelfViewVisibleEnhancedSearch(boolean isVisible) {
		// Works like setMainBookshelfViewVisible, but it clears and tests the enhanced result
		// groups instead of the book list.
		if (isVisible) {
			clearEnhancedSearchAdapter();
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
			}
			bookshelfMainToolbar.setVisibility(View.VISIBLE);
			bookshelfSearchToolbar.setVisibility(View.GONE);
			rlRecyclerViewContainer.setVisibility(View.GONE);
			etSearchBox.setFocusable(false);
			etSearchBox.setFocusableInTouchMode(false);
			Utils.hideKeyboard(this, etSearchBox);
		} else {
			if (searchBooksCollections != null
					&& searchBooksCollections.size() > 0) {
				rlRecyclerViewContainer
						.setBackgroundColor(Color
								.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
										.getSearch().getBackground()));
			} else {
				rlRecyclerViewContainer.setBackgroundColor(Color
						.parseColor("#57000000"));
			}

			if (tabLayout != null) {
				tabLayout.setVisibility(View.GONE);
			}
			bookshelfMainToolbar.setVisibility(View.GONE);
			bookshelfSearchToolbar.setVisibility(View.VISIBLE);
			rlRecyclerViewContainer.setVisibility(View.VISIBLE);

			if (searchBooksCollections.size() > 0) {
				etSearchBox.setFocusable(false);
				etSearchBox.setFocusableInTouchMode(false);
				Utils.hideKeyboard(this, etSearchBox);
			} else {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				Utils.showKeyboard(this, etSearchBox);
			}
		}
	}

	/**
	 * Clear search adapter and reset views
	 */
	private void clearSearchAdapter() {
		// Does nothing until initialize has created the list, the box and the adapter. After that
		// it empties the count line, the box and the list, and restores the search hint.
		if (filteredDataForSearch != null && etSearchBox != null
				&& bookshelfSearchAdapter != null) {
			tvTotalSearchedResult.setText("");
			etSearchBox.setText("");
			etSearchBox
					.setHint(getResources().getString(R.string.topbar_search));
			filteredDataForSearch.clear();
			bookshelfSearchAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Clear search adapter and reset views
	 */
	private void clearEnhancedSearchAdapter() {
		// The same reset, for the enhanced result groups and their adapter.
		if (searchBooksCollections != null && etSearchBox != null
				&& bookshelfEnhancedSearchAdapter != null) {
			tvTotalSearchedResult.setText("");
			etSearchBox.setText("");
			etSearchBox
					.setHint(getResources().getString(R.string.topbar_search));
			searchBooksCollections.clear();
			bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * @return the list of UserCategoryVO objects for the selected tab
	 */
	public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
		// Returns an empty list rather than null before the pager adapter exists.
		if (adapter != null) {
			return adapter.getUserCategoryVoListAsPerCurrentTab();
		} else
			return new ArrayList<UserCategoryVO>();
	}
	/**
	 * To refresh tabs
	 */
	public void refreshTabs() {
		// Does nothing until the pager adapter exists.
		if (adapter != null) {
			adapter.refreshTabs();
		}
	}
	/**
	 * To refresh the book list of all tabs
	 */
	public void refreshBooklist() {
		// Does nothing until the pager adapter exists.
		if (adapter != null) {
			adapter.refreshAllBookList();
		}
	}
	/**
	 * Fired when Bookshelf Finished initialize and tab set
	 *
	 * @param savedInstanceState
	 *            Instance of the activity
	 */
	@Override
	public void onInitializationOfBookshelfCompleted(
			Bundle savedInstanceState, int totalCategory) {
		FrameLayout parentLayout = findViewById(R.id.book_parent_layout);
		// The parent layout gets a software layer for every client; the flagged line below repeats
		// that call.
		parentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
			parentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The tab layout is looked up even when there are no categories, because the theme code
		// below styles it in both cases.
		tabLayout = (TabLayout) findViewById(R.id.book_tabs);

		if (totalCategory > 0) {
			// Progress is shown, which also blocks touches, until the delayed refresh below hides
			// it.
			showProgress(true);
			categoryPager = (CustomViewPager) findViewById(R.id.bookviewpager);
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					BookShelfActivity.this, "myPrefs",
					"locale", "");

			// For right-to-left locales the pager is mirrored with a 180° Y rotation. Other
			// locales get 0, which undoes any earlier mirroring.
			if (Utils.isArabicLanguage(BookShelfActivity.this)
					|| Utils.isHebrewLanguage(BookShelfActivity.this)
					|| localeLanguage.equalsIgnoreCase("ur")
					|| localeLanguage.equalsIgnoreCase("fa")
					|| localeLanguage.equalsIgnoreCase("dr")) {
				// rtl
				categoryPager.setRotationY(180);
			} else {
				// ltr
				categoryPager.setRotationY(0);
			}
			categoryPager.setPageTransformer(true, new DefaultTransformer());
			// When restoring, the saved "Adapter" parcelable feeds both the fragment data and the
			// adapter state before the adapter is attached.
			adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), categoryPager);
			if (savedInstanceState != null) {
				Parcelable parcelable = null;
				if (savedInstanceState.getParcelable("Adapter") != null) {
					parcelable = savedInstanceState.getParcelable("Adapter");
					adapter.restoreFragmentData(getSupportFragmentManager(),
							savedInstanceState.getParcelable("Adapter"));
					adapter.restoreState(parcelable, getClassLoader());
				}
			}
			categoryPager.setAdapter(adapter);
			// Keeps two pages alive on each side of the current one.
			categoryPager.setOffscreenPageLimit(2);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			// Posted so it runs after the tab views exist. It attaches this activity as the tab
			// listener and styles the first tab's label with the text typeface and the selected
			// color, using a fixed color for one client flag.
			tabLayout.post(new Runnable() {
				@Override
				public void run() {
					tabLayout.addOnTabSelectedListener(BookShelfActivity.this);
					if (tabLayout != null && tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout
							.getChildAt(0)).getChildAt(0)!=null) {
						LinearLayout linearlayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0))
								.getChildAt(0);
						if (linearlayout.getChildAt(1) != null) {
							TextView textView = (TextView) linearlayout.getChildAt(1);
							if (getResources().getBoolean(R.bool.is_native_english)) {
								Log.e("running", "====123nativee");
								Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf");
								textView.setTypeface(typeface, Typeface.NORMAL);
							} else {
								textView.setTypeface(customTypeFace, Typeface.BOLD);
							}

							// TextColor for Britannica client only
							if (getResources().getBoolean(R.bool.is_Britannica_client)) {
								textView.setTextColor(Color.parseColor("#085277"));
							}  else {
								// topPanel
								if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
									textView.setTextColor(Color.parseColor((GlobalDataManager.getInstance().getTheme().getBookshelf()
											.getTopPanel().getCategoriesTextSelectedColor())));
								}
							}
						}

						}

				}
			});
			// Creates one tab per pager page.
			tabLayout.setupWithViewPager(categoryPager);
			// If a full category or book fetch is pending, the shelf waits 5 seconds, otherwise 1
			// second, before hiding progress, selecting the All tab and refreshing its fragment.
			if (GlobalDataManager.getInstance()
					.isFetchAllCategoryAfterUpdateRequired()
					|| GlobalDataManager.getInstance()
					.isFetchAllBookRequired()) {
				new android.os.Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								showProgress(false);
								if (adapter != null) {
									adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
									adapter.getCurrentFragment().onRefresh();
									Log.e("TAG", "refresh ccalled");
								}
							}
						}, 5000);
			} else {
				new android.os.Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								showProgress(false);
								if (adapter != null) {
									adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
									if (adapter.getCurrentFragment() != null) {
										adapter.getCurrentFragment().onRefresh();
										Log.e("TAG", "refresh ccalled2");
									}
								}
							}
						}, 1000);
			}


		} else {
			// Without categories, only the progress indicator is cleared after 1 second.
			new android.os.Handler().postDelayed(
					() -> showProgress(false),
			1000);
		}
		// With a theme, this applies colors to the pager background, the tab strip (with 2px
		// rounded corners), the label colors and the selection bar; setupTabBookshelfFont at the
		// end also runs only with a theme.
		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (categoryPager != null) {
				categoryPager.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
								.getBookshelf().getBackground()));

			}
			tabLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.parseColor(GlobalDataManager.getInstance()
							.getTheme().getBookshelf().getTopPanel().getBackground()),
					new float[] { 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f }, 0,
					R.color.transparent));
			tabLayout.setTabTextColors(ColorStateList.valueOf(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getCategoriesTextColor())));
			tabLayout.setSelectedTabIndicatorColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getCategoriesTextSelectedBar()));

			// Every TextView inside every tab gets the bold text typeface, with one client flag
			// using its own font file.
			if (tabLayout.getChildAt(0) != null) {
				ViewGroup tabContainer = (ViewGroup) tabLayout.getChildAt(0);
				int childSize = tabContainer.getChildCount();

				for (int i = 0; i < childSize; i++) {
					if (tabContainer.getChildAt(i) != null) {
						ViewGroup tab = (ViewGroup) tabContainer.getChildAt(i);
						int childCount = tab.getChildCount();
						for (int j = 0; j < childCount; j++) {
							View view = tab.getChildAt(j);
							if (view instanceof TextView) {
								if (getResources().getBoolean(R.bool.is_native_english)) {
									Log.e("running", "====123nativee");
									Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf");
									((TextView) view).setTypeface(typeface, Typeface.BOLD);
								} else {
									((TextView) view).setTypeface(customTypeFace, Typeface.BOLD);
								}
							}
						}
					}
				}
			}
			setupTabBookshelfFont();
		}
	}

  public void setupTabBookshelfFont() {
    if (tabLayout != null) {
      // The first pass styles every tab as unselected and gives it a spoken description of the
      // form "<name>.<tabs label>.<name>".
      for (int i = 0; i < tabLayout.getTabCount(); i++) {
        AccessibilityController.setViewAccessibilityWithClickEnabled(tabLayout.getTabAt(i).view);
        tabLayout.getTabAt(i).setContentDescription(tabLayout.getTabAt(i).getText() + "." + getString(R.string.bookshelf_tabs) + "." + tabLayout.getTabAt(i).getText());
        // Each tab's label is reached through the tab strip (child 0) and the tab view's child at
        // index 1. If any level is missing, that tab is skipped.
        if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i) != null) {
          LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
          if (linearLayout.getChildAt(1) != null) {
            TextView child = (TextView) linearLayout.getChildAt(1);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
              child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.NORMAL);
            } else if (getResources().getBoolean(R.bool.is_native_english)) {
              Log.e("running","====456");
              child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.NORMAL);
            } else {
              child.setTypeface(customTypeFace, Typeface.BOLD);
            }
            child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor()));
            child.setAllCaps(false);
          }
        }
      }

      // The second pass restyles the selected tab with the selected color, so it stands out from
      // the rest.
      int selectedTabPosition = tabLayout.getSelectedTabPosition();
      if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTabPosition) != null) {
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTabPosition);
        if (linearLayout.getChildAt(1) != null) {
          TextView child = (TextView) linearLayout.getChildAt(1);
          child.setTypeface(customTypeFace, Typeface.BOLD);
          if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
            child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
          }
        }
      }
    }
  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Also reached from setLocale, so a language change counts as a rotation for isScreenRotate.
    isScreenRotate = true;
    // For the locale-aware flags, the chosen locale is written into the new configuration and made
    // the JVM default, so resources resolve in that language after the change.
    if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
      if (mLocale != null) {
        newConfig.locale = mLocale;
        Locale.setDefault(mLocale);
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
      }

    }

    if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
      if (mLocale != null) {
        newConfig.locale = mLocale;
        Locale.setDefault(mLocale);
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
      }

    }
    // The pager adapter is told about the change as well.
    if (adapter != null) {
      adapter.onConfigurationChanged(newConfig);
    }
    // Help overlay after a change: the seen/first-time test is the same as in
    // callHelpScreenToLaunch. When the overlay should show, one client flag hides it anyway, and
    // other builds rebuild the landscape overlay only if bookplayerfirsttime is true.
    if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {
      if (DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID()) && !Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
        if (mainLayout != null) {
          mainLayout.setVisibility(View.GONE);
        }
      } else {
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
          if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
          }
        } else {
          if (Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
            showHelpScreenNewLandScape();
          } else {
            if (mainLayout != null) {
              mainLayout.setVisibility(View.GONE);
            }
          }
        }
      }
    } else {
      if (mainLayout != null) {
        mainLayout.setVisibility(View.GONE);
      }
    }
    // Restyles the tab labels after every change.
    setupTabBookshelfFont();
  }
  public void setLocale(String lang) {
    // new Locale("zh_TW") would treat the whole string as a language code, so Traditional Chinese
    // is mapped to its predefined constant instead.
    if(lang.equals("zh_TW")){
      mLocale = Locale.TRADITIONAL_CHINESE;
    }else{
      mLocale = new Locale(lang);
    }

    Resources resources = getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    Configuration configuration = resources.getConfiguration();
    configuration.locale = mLocale;
    // Updates the resources' configuration and runs onConfigurationChanged with it, then saves
    // lang as the stored locale. A caller passing the stored value therefore writes it back
    // unchanged.
    resources.updateConfiguration(configuration, displayMetrics);
    onConfigurationChanged(configuration);
    Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
  }
  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    isScreenRotate = false;
    // A tab named "all" (in any letter case) clears the global category filter; any other tab name
    // becomes the filter.
    if (tab.getText().toString().equalsIgnoreCase("all")) {
      GlobalDataManager.getInstance().setCategoryNameByTabSelection("");
    } else {
      GlobalDataManager.getInstance().setCategoryNameByTabSelection(Objects.requireNonNull(tab.getText()).toString());
    }

    // The selected label is bold in the client font, and takes the theme's selected color when a
    // theme exists.
    if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition()) != null) {
      LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
      if (linearLayout.getChildAt(1) != null) {
        TextView child = (TextView) linearLayout.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.BOLD);
        } else if (getResources().getBoolean(R.bool.is_native_english)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.BOLD);
        } else {
          child.setTypeface(customTypeFace, Typeface.BOLD);
        }
        if (GlobalDataManager.getInstance().getTheme() != null) {
          child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
        }
      }
    }
  }
  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    // The unselected label has normal weight for the two client fonts (bold for the default font),
    // the theme text color, and no all-caps.
    if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition()) != null) {
      LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
      if (linearLayout.getChildAt(1) != null) {
        TextView child = (TextView) linearLayout.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.NORMAL);
        } else if (getResources().getBoolean(R.bool.is_native_english)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.NORMAL);
        } else {
          child.setTypeface(customTypeFace, Typeface.BOLD);
        }
        child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor()));
        child.setAllCaps(false);
      }
    }
  }
  @Override
  protected void setListeners() {
    // All these views route to onClick, which branches on the view id.
    mSearchIcon.setOnClickListener(this);
    mProfilePicIcon.setOnClickListener(this);
    mAcesCodeIcon.setOnClickListener(this);
    mSearchBack.setOnClickListener(this);
    btnSearchCancel.setOnClickListener(this);
    btnDropDownArrow.setOnClickListener(this);
    mSortByIconTab.setOnClickListener(this);
    mSortBycontainer.setOnClickListener(this);
    mCategorySortbyContainer.setOnClickListener(this);
    mCategorySortByIconTab.setOnClickListener(this);
    voice_search.setOnClickListener(this);
    enhancedSearchFilter.setOnClickListener(this);
  }
  @Override
  public void setThemeColor() {

    // Skipped when there is no theme. Otherwise every toolbar, footer and search color comes from
    // the bookshelf sections of the theme.
    if (GlobalDataManager.getInstance().getTheme() != null) {

      mTopbarContainer.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));
      bookshelfMainToolbar.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));

      mAcesCodeIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mProfilePicIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mSearchIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mSortByIconTab.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mCategorySortByIconTab.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mBookshelfFooterLayout.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));

      mBookshelfFooter.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));

      mTvPowerBy.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
      nvPoweredByText.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));

      mTvPoweredbyLogo.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));

      tvMagnifier.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

      btnSearchCancel.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));

      btnDropDownArrow.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));

      etSearchBox.setHintTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getHintTextColor()));

      etSearchBox.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputTextColor()));

      voice_search.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      // The search back icon and the input panel use fixed colors for two client flags and theme
      // colors otherwise. The first flag leaves the panel color unchanged.
      if (getResources().getBoolean(R.bool.is_HENI_client)) {
        mSearchBack.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
      } else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
        mSearchBack.setTextColor(Color.WHITE);
        mEdittextholder.setBackgroundColor(Color.parseColor("#DFDFDF"));
      } else {
        mSearchBack.setTextColor(Color.parseColor
          (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
        mEdittextholder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputPanelBackground()));
      }
    }
  }
  /**
   * This is used to set typeface for Bookshelf
   */
  @Override
  public void setUpIconFonts() {
    // Icons are glyphs in an icon font. Right-to-left locales (Arabic, Hebrew and the listed
    // codes) use the Arabic font file; all others use the default one.
    String selectedLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
    // Right-to-left languages use the Arabic icon font

    if ((!Utils.isArabicLanguage(this) && !Utils.isHebrewLanguage(this)) && !selectedLocale.equalsIgnoreCase("dr") && !selectedLocale.equalsIgnoreCase("fa") && !selectedLocale.equalsIgnoreCase("ur")) {
      typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
    } else {
      typeFace = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
    }


    mSearchIcon.setTypeface(typeFace);
    mSearchIcon.setAllCaps(false);
    mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

    if (icon_DQB != null) {
      icon_DQB.setTypeface(typeFace);
      icon_DQB.setAllCaps(false);
      icon_DQB.setText(ShelfUIConstants.SHELF_DQB_IC_ENABLE_TEXT);
    }
    mAcesCodeIcon.setTypeface(typeFace);
    mAcesCodeIcon.setAllCaps(false);
    mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

    mHelpIcon.setTypeface(typeFace);
    mHelpIcon.setAllCaps(false);
    mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);

    mSortByIconTab.setTypeface(typeFace);
    mSortByIconTab.setAllCaps(false);
    mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

    mCategorySortByIconTab.setTypeface(typeFace);
    mCategorySortByIconTab.setAllCaps(false);
    mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

    enhancedSearchFilter.setTypeface(typeFace);
    enhancedSearchFilter.setAllCaps(false);
    // The filter icon shows the sort glyph, and onClick opens the same sort popup from it.
    enhancedSearchFilter.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

    // The voice icon always uses the default icon font, even for right-to-left locales.
    voiceTypeFace(voice_search);
    voice_search.setAllCaps(false);
    voice_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);

    mProfilePicIcon.setTypeface(typeFace);
    mProfilePicIcon.setAllCaps(false);

    // The profile icon's glyph also drives onClick, which compares the icon text with one fixed
    // glyph to choose between the popup and the profile screen.
    if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
      mProfilePicIcon.setText(ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON);
    } else {
      if (Utils.isMobile(this) && getResources().getBoolean(R.bool.is_sorting_enable)) {
        mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        mProfilePicIcon.setContentDescription(getString(R.string.more_options_bookshelf_talk_back));
      } else {
        mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
        mProfilePicIcon.setContentDescription(getString(R.string.bookshelf_profile_talk_back));
      }
    }

    // Popup row icons are given glyphs only on phones.
    if (Utils.isMobile(this)) {
      mAceesCodeIcon.setTypeface(typeFace);
      mAceesCodeIcon.setAllCaps(false);
      mAceesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

      mProfileIcon.setTypeface(typeFace);
      mProfileIcon.setAllCaps(false);
      mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);

      mSortByIcon.setTypeface(typeFace);
      mSortByIcon.setAllCaps(false);
      mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

      mCategorySortbyIcon.setTypeface(typeFace);
      mCategorySortbyIcon.setAllCaps(false);
      mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

    }
    // One client flag shows an image logo instead, so there the glyph logo's typeface and text are
    // left untouched.
    if (!getResources().getBoolean(R.bool.is_sadan_publishing)) {
      mTvPoweredbyLogo.setTypeface(typeFace);
      mTvPoweredbyLogo.setAllCaps(false);
    }

    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
    } else if (!getResources().getBoolean(R.bool.is_sadan_publishing)) {
      mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
    }

    mSearchBack.setTypeface(typeFace);
    mSearchBack.setAllCaps(false);
    mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

    tvMagnifier.setTypeface(typeFace);
    tvMagnifier.setAllCaps(false);
    tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);

    btnSearchCancel.setTypeface(typeFace);
    btnSearchCancel.setAllCaps(false);
    btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

    btnDropDownArrow.setTypeface(typeFace);
    btnDropDownArrow.setAllCaps(false);
    btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
  }
  private void voiceTypeFace(TextView textView) {
    textView.setTypeface(Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name)));
  }
  @Override
  public void initialization() {
    // Base-class hook that builds the screen's views by calling initialize.
    initialize();
  }

    
    @Override
    public void onSignOut() {
        // Resets the category state and login flags, empties the expandable category adapter,
        // closes the base sign-out popup, restores the default logo and opens the login screen.
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(false);
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), this);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        openLoginActivity();
    }
    private void resetlogo() {
        // The default logo is shown again, and the stored client logo file is deleted if it
        // exists.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File f = new File(Constants.CLIENT_LOGO_PATH);
        if (f.exists()) {
            f.delete();
        }
    }
    
    private void openLoginActivity() {
        Intent intent = null;
        // The login screen version and one client flag choose the login activity. The intent flags
        // clear the whole task, so back cannot return to the shelf.
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client))
                intent = new Intent(this, BrainspringLogin.class);
            else
                intent = new Intent(this, NewLoginScreen.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void downloadCompleted(IDownloadable iDownloadable, boolean isToBeOpened,IBook result) {
        // The pager adapter is always told. The displayed search adapter is told only when the
        // download started from a search item.
        if (adapter != null)
            adapter.downloadCompleted(result);
        Log.e("downlaod","complete");
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.downloadCompleted(result);
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.downloadCompleted(result);
            }
        }
    }
    @Override
    public void downloadIntrrupted(IDownloadable iDownloadable) {
        // This path checks adapter for null, as downloadCompleted does.
        if (adapter != null)
            adapter.downloadIntrrupted(iDownloadable);

        // Search adapters are told only when the download started from a search item, the same
        // rule as in downloadCompleted.
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.searchMoreInfoDownloadIntrrupted(iDownloadable);
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(iDownloadable);
            }
        }
    }
    public void bookDeleted() {
        // Only the active search adapter is informed, and only when a search item was clicked.
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.bookFromSearchMoreInfoDeleted();
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        }
    }
    
    public void openBookFromSearch(UserBookVO userBookVO){
        // Opens the book through the pager adapter only when a search item started the action.
        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (adapter != null) {
                adapter.openBookFromSearch(userBookVO);
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The profile icon's current glyph decides its action. Any glyph except one fixed glyph
        // opens either the sign-out popup (for one flag) or the profile screen; that fixed glyph
        // opens the profile-setting popup.
        String clientName = mProfilePicIcon.getText().toString();
        if (id == R.id.profile_pic_icon && !clientName.equalsIgnoreCase("\u013e")) {
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                showSighOutPopup(view);

            } else {
                // The icon stays disabled until onResume re-enables it, so repeated taps cannot
                // start the profile screen twice.
                mProfilePicIcon.setEnabled(false);
                Intent intentNP = new Intent(BookShelfActivity.this, NewProfileSetting.class);
                intentNP.putExtra("fromBookshelf", true);
                intentNP.putExtra("trialUser", true);
                // Request code 1009 is handled in onActivityResult, which reapplies the locale for
                // two client flags.
                startActivityForResult(intentNP, 1009);
            }
        } else if (id == R.id.profile_pic_icon && clientName.equalsIgnoreCase("\u013e")) {
            // The popup shows at the top right, offset by 15 and 100 pixels.
            popupwindow_obj.showAtLocation(view, Gravity.TOP|Gravity.RIGHT, 15, 100);
        } else if (id == R.id.profile_setting_container) {
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            // Opens the profile screen from the popup, then sends an analytics event that carries
            // the search box text.
            Intent intentNP = new Intent(BookShelfActivity.this, NewProfileSetting.class);
            intentNP.putExtra("fromBookshelf", true);
            startActivityForResult(intentNP, 1009);

            Bundle bundle = new Bundle();
            bundle.putString("profile", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("profile_view_live", bundle);
        } else if (id == R.id.search_icon) {
            // Enters search mode; from now on, sort selections apply to the enhanced search
            // adapter.
            isEnhancedSearchIconClicked = true;
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            setEditTextDirection(etSearchBox);

            Bundle bundle = new Bundle();
            bundle.putString("searchedText", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_search_performed_live", bundle);

            // The filter icon appears only if the last render came from an enhanced search, and
            // the flag is then cleared.
            if(isFromEnhancedSearched){
                enhancedSearchFilter.setVisibility(View.VISIBLE);
            }else {
                enhancedSearchFilter.setVisibility(View.GONE);
            }
            isFromEnhancedSearched = false;

        } else if (id == R.id.search_back) {
            // Leaves search mode. When the pager exists, it also reselects the current page and
            // resets the advanced search flags.
            isEnhancedSearchIconClicked = false;
            if (adapter != null) {
                adapter.onPageSelected(categoryPager.getCurrentItem());
                advancedSearchChanges();
            }
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }

        } else if (id == R.id.btn_search_cancel) {
            // Cancel keeps the screen in search mode but empties the query and the results.
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                clearEnhancedSearchAdapter();
                setMainBookshelfViewVisibleEnhancedSearch(false);
                enhancedSearchFilter.setVisibility(View.GONE);
            } else {
                clearSearchAdapter();
                setMainBookshelfViewVisible(false);
            }

        }
		else if (id == R.id.btn_Dropdown_Arrow) {
			// A new advanced search dialog receives the query and the current results. The results
			// are added to the same Bundle after setArguments is called.
			worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
			Bundle args = new Bundle();
			args.putString("SEARCH_TEXT", mSearchquery);
			worldbookElasticSearchFragment.setArguments(args);
			args.putSerializable("ARRAY_LIST", this.filteredDataForSearch);
			worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");
		}
        else if (id == R.id.accountspage) {
            // Links from the sign-out popup and from the help icon open web pages in
            // LinkWebViewPlayer.
            openWebViewLink("https://staging.music-portal.example/account?mobile=true");
        }
        else if (id == R.id.profileSetting) {
            openWebViewLink("https://staging.music-portal.example/profile?mobile=true");
        }
        else if (id == R.id.imglogo || id == R.id.nv_PoweredBy_layout) {
            // Logo and powered-by taps open a page only for one client flag, going through
            // mWebURL.
            if (getResources().getBoolean(R.bool.is_concord_client)) {
                mWebURL = "https://www.theatre-client.example/resources/who-we-are";
                openWebViewLink(view);
            }
        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(this, AboutUs.class));
        } else if (id == R.id.privacypolicy) {
            openWebViewLink("https://platform-vendor.example/privacy-policy/");
        } else if (id == R.id.termsAndConditions) {
            openWebViewLink("https://platform-vendor.example/terms-and-conditions/");
        } else if (id == R.id.help_icon) {
            openWebViewLink("https://staging.music-portal.example/help");
        } else if (id == R.id.access_code) {
            // The access code dialog is refused with a toast while a download is running.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning())
                showAccessCodeDialog();
            else {
                DialogUtils.displayToast(this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (id == R.id.sortBy_icon_tab || id == R.id.sortBy_container || id == R.id.enhanced_search_filter) {
            // The sort icons, the sort row and the filter icon close the profile popup first and
            // then centre the sort popup on screen. The category icons do the same with the
            // category sort popup.
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if (id == R.id.category_sortBy_icon_tab || id == R.id.category_sortby_container) {
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            category_sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if(id == R.id.voice_search){
            openVoiceDialog();
        }
    }
    private void openVoiceDialog(){
        // Starts free-form speech recognition; the results return under request code 133.
        Intent speechRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(speechRecognitionIntent, 133);
    }
    private void advancedSearchChanges() {
        // Clears every advanced search field flag in SDKManager and resets the selected position
        // to 0.
        SDKManager.getInstance().setGradleSpinnerClicked(false);
        SDKManager.getInstance().setAuthorChecked(false);
        SDKManager.getInstance().setBookTitleChecked(false);
        SDKManager.getInstance().setBookContentChecked(false);
        SDKManager.getInstance().setSubjectChecked(false);
        SDKManager.getInstance().setSeriesTitleChecked(false);
        SDKManager.getInstance().setPublisherChecked(false);
        SDKManager.getInstance().setISBNChecked(false);
        SDKManager.getInstance().setCategoryChecked(false);
        SDKManager.getInstance().setSelectedItemPosition(0);
    }
    private void openWebViewLink(String url) {
        // Opens url in LinkWebViewPlayer with orientation unlocked.
        Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showSighOutPopup(final View anchorView) {
        // Acts as a toggle: a second tap while the popup is showing dismisses it and drops the
        // reference.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        } else {
            // Density is truncated to an int, so a density of 1.5 counts as 1 and keeps the width
            // at 415, while 2.0 gives 830. A mobile-data connection also gives 830.
            int density = (int) getResources().getDisplayMetrics().density;

            LayoutInflater signInInflator = LayoutInflater.from(this);
            View signOutView = signInInflator.inflate(R.layout.new_profilesetting_popup, null);

            int width = 415;
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(this)) {
                width = 830;
            }else {
                if (density > 1) {
                    width = 830;
                }
            }

            // Outside taps dismiss the popup, and a background drawable is set alongside that
            // setting.
            mSignOutShowPopup = new PopupWindow(signOutView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });

            try {
                int location[] = new int[2];
                anchorView.getLocationOnScreen(location);

                // Positions the popup centred under the anchor using dimension resources. With
                // anchor x 1000, popup width dimen 300 and anchor width 40, x = 1000 - (150 - 20)
                // = 870; adding a 30 px thumb dimen gives 900, which fits a 1080 px screen, so no
                // shift is applied.
                int xPosition = location[0] - ((int)getResources().getDimension(R.dimen.fib_pop_width)/2 - anchorView.getWidth()/2);
                Display display = getWindowManager().getDefaultDisplay();
                int screenwidth = display.getWidth();
                int popUpWidth = xPosition + (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                int popUpHeight = (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

                // If that end passes the screen width, the popup shifts left by the overflow. A
                // negative x shifts it right by that amount. Otherwise it drops down with gravity
                // 5, which is Gravity.RIGHT.
                if (popUpWidth > screenwidth){
                    mSignOutShowPopup.showAsDropDown(anchorView, -(popUpWidth-screenwidth), (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                }else if(xPosition < 0){
                    mSignOutShowPopup.showAsDropDown(anchorView, -xPosition, (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                }else{
                    mSignOutShowPopup.showAsDropDown(anchorView, 0, (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
                }
                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            } catch (Exception e) {
                // Positioning errors are only logged; the popup fields below are still filled.
                e.printStackTrace();
            }

            typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            mUserLayout = signOutView.findViewById(R.id.userLayout);
            mClientLayout = signOutView.findViewById(R.id.clientLayout);
            mAboutUsLayout = (RelativeLayout) signOutView.findViewById(R.id.aboutuslayout);
            mPopup = signOutView.findViewById(R.id.mainHeaderPopup);
            mTxtviewUserName = signOutView.findViewById(R.id.txtviewUserName);
            mEmailText = signOutView.findViewById(R.id.txtviewEmail);
            mAccountsPage = signOutView.findViewById(R.id.accountspage);
            mProfileText = signOutView.findViewById(R.id.profileSetting);
            mTextAboutUS = signOutView.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = signOutView.findViewById(R.id.privacypolicy);
            mTextTers = signOutView.findViewById(R.id.termsAndConditions);
            mVersionTex = signOutView.findViewById(R.id.version);
            mBtnSignout = (Button) signOutView.findViewById(R.id.btnSignOut);

            float radii800[] = {2,2,2,2,2,2,2,2};
            // The header, the sign-out button, the names and the links all take their colors from
            // the theme's profile popup section. The user name color is set twice, and the later
            // value is the one that stays.
            mPopup.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()),radii800,3,Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder())));
            mBtnSignout.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getIconsColor()));
            mBtnSignout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()));

            // The user name and email come from the logged-in user, and the version line shows the
            // app version name.
            mTxtviewUserName.setText(UserController.getInstance(this).getUserVO().getFirstName());
            mEmailText.setText(UserController.getInstance(this).getUserVO().getEMail());
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            mVersionTex.setText("Version " + getResources().getString(R.string.app_version_name));

            // These links route through onClick by view id.
            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);
            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);

            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mEmailText.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getOpacity()));
            mAccountsPage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mProfileText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextAboutUS.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextprivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextTers.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getTextColor()));

            mBtnSignout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sign-out first stops running downloads and clears the download-all queue,
                    // then closes this popup. It then asks for confirmation with the data-sync
                    // warning when syncing or offline, and with the plain confirmation otherwise.
                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }
                    closePopUp();
                    if (Constants.DATASYNCING) {
                        showdilogsync();
                    } else {
                        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                            showdilogsync();
                        } else {
                            showdilog();
                        }
                    }
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });

        }

    }
    private void showdilogsync() {

        // Confirmation that warns data is still syncing. Yes signs out with the same steps as
        // showdilog; no does nothing.
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object param) {
                try {
                    // Marks the sign-out, loads the server logout page in a new WebView, logs the
                    // user out in the local database, runs onSignOut and clears saved book
                    // positions. Any exception stops the remaining steps and is logged.
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                        WebView webView = new WebView(getApplicationContext());
                        webView.loadUrl("https://staging.bookstore.example/logout/mobile");
                    DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object param) {

            }
        });

    }
    private void showdilog() {
        // Plain sign-out confirmation with the same yes steps as showdilogsync.
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object param) {
                try {
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                    WebView webView = new WebView(getApplicationContext());
                    webView.loadUrl("https://staging.bookstore.example/logout/mobile");
                    DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object param) {

            }
        });
    }
    @Override
    public void closePopUp() {
        // Dismisses and drops the sign-out popup only when it is showing.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }
    public PopupWindow popupDisplay() {
        // Each factory wraps already-inflated content in a focusable PopupWindow, so the popup
        // takes key input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        return popupWindow;
    }
    public PopupWindow SortPopupDisplay() {
        final PopupWindow mSortPopupWindow = new PopupWindow(this);
        mSortPopupWindow.setFocusable(true);
        mSortPopupWindow.setContentView(SortPopupView);
        return mSortPopupWindow;
    }
    public PopupWindow CategorySortByPopUpDisplay() {
        final PopupWindow mCategorySortPopupWindow = new PopupWindow(this);
        mCategorySortPopupWindow.getAnimationStyle();
        mCategorySortPopupWindow.setFocusable(true);
        mCategorySortPopupWindow.setContentView(CategorySortPopupView);
        return mCategorySortPopupWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A SHOW_HELP_SCREEN extra equal to "SHOW" reopens the bookshelf help.
        if(data != null) {
            if(data!=null && data.getExtras() !=null &&data.getExtras().get("SHOW_HELP_SCREEN")!=null &&  data.getExtras().get("SHOW_HELP_SCREEN").toString().equalsIgnoreCase("SHOW")){
                launchBookShelfHelpScreen();
            }
        }

        // A true closeMainLayout from the help screen makes the overlay transparent and syncs the
        // help state with the server.
        if (data != null && data.getExtras() != null && data.getExtras().get("closeMainLayout") != null && (Boolean)data.getExtras().get("closeMainLayout")) {

            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            syncHelpScreenData();
        }

        // A pending language change (LangChange) applies the stored locale, recreates the screen
        // and clears the flag. One client flag also clears the player's language-changed flag.
        if (getResources().getBoolean(R.bool.is_multi_lang_support) && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)){
            if (getResources().getBoolean(R.bool.is_islamic_publication)){
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
            }
            String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(lang);
            recreate();
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
        }

        switch (requestCode) {
            case 1002:
                // For one client flag, request 1002 refreshes the current tab fragment, or all
                // tabs when no current fragment exists.
                if (getResources().getBoolean(R.bool.is_Brainspring_client)){
                    if(data != null && data.hasExtra("isMedia")){
                        Log.e("savePageTrackingData", "on Activity Result");
                    }

                    if(adapter != null){
                        adapter.refreshCurrentTabFragment();
                        BookShelfTabFragment fragment = adapter.getCurrentFragment();
                        if (fragment == null) {
                            // refresh all tabs
                            adapter.refreshTabs();
                        } else {
                            // refresh current tab contents
                            fragment.refreshAdapters();
                        }


                    }


                    if(data!=null&&data.hasExtra("bookID")){
                        long bookId=data.getLongExtra("bookID",0);
                        Log.e("BookId",""+bookId);

                    }

                    if(getResources().getBoolean(R.bool.is_Brainspring_client)) {
                        // After 200 ms, a pending LMS custom book id moves the shelf to the All
                        // tab (SELECTED_TAB 0).
                        final Runnable r = new Runnable() {
                            public void run() {
                                if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {

                                    Constants.SELECTED_TAB = 0;//moving to all category
                                    adapter.moveToAllCategory("");
                                }

                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(r, 200);
                    }
                }
                break;
            case 1009:
                // Returning from the profile screen reapplies the stored locale for two client
                // flags.
                if(getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)){
                    String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
                    setLocale(lang);
                }
                Log.e("ProfilePicUrl call","called");

                break;

            case 133:
                // For a voice result, the first recognized phrase fills an empty box or is
                // appended to the existing text with a space, and then it is searched. For
                // example, "cell" plus the spoken "biology" searches "cell biology".
                if (requestCode == 133 && resultCode == RESULT_OK) {
                    ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String txt = thingsYouSaid.get(0);

                    String _txt = Objects.requireNonNull(etSearchBox.getText()).toString();

                    if(_txt.isEmpty()){
                        etSearchBox.setText(txt);
                    }else{
                        etSearchBox.setText(_txt+" "+txt);
                    }
                    searchWord();

                    break;
                }
        }
    }

    private void syncHelpScreenData() {
        // Each branch runs only while "sync_bookshelf" is true. Success clears the flag and
        // failure sets it true again, so an unsynced state is retried on the next call.
        if (getResources().getBoolean(R.bool.is_helpmesee)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                // The bookshelf help is reported as seen. The reader state is "ReaderFalse" while
                // bookplayerfirsttime is true and "ReaderTrue" otherwise, and this client also
                // sends "true" as a fourth value.
                new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                        saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                new BookShelfStateRequestModel(new User(new BookShelfHelpState("BookShelfTrue"),
                                        com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
                                                "bookplayerfirsttime", false) ? new ReaderHelpState("ReaderFalse") : new ReaderHelpState("ReaderTrue"),
                                        new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()), "true")),
                                new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", false);
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", true);
                                    }
                                });
            }
        } else if (getResources().getBoolean(R.bool.is_eAssistclient) || getResources().getBoolean(R.bool.is_sherpacoaching) || getResources().getBoolean(R.bool.is_change_companies)) {
            // These client flags always report the reader help as "ReaderFalse".
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                        saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                new BookShelfStateRequestModel(new User(new BookShelfHelpState("BookShelfTrue"), new ReaderHelpState("ReaderFalse"),
                                        new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", false);
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", true);
                                    }
                                });
            }
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                // When the player help flag is set, the reader is reported as "ReaderFalse" and
                // that flag is cleared at once, before the request completes.
                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "playerhelpscreen", false)) {
                    new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                            saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                    new BookShelfStateRequestModel(new User(new BookShelfHelpState("BookShelfTrue"), new ReaderHelpState("ReaderFalse"),
                                            new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                    new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", false);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", true);
                                        }
                                    });
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "playerhelpscreen", false);
                } else {
                    new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                            saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                    new BookShelfStateRequestModel(new User(new BookShelfHelpState("BookShelfTrue"),
                                            com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)
                                                    ? new ReaderHelpState("ReaderFalse") : new ReaderHelpState("ReaderTrue"),
                                            new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                    new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", false);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", true);
                                        }
                                    });
                }
            }
        }
    }
    private void launchBookShelfHelpScreen() {
        // Forcing bookplayerfirsttime true makes callHelpScreenToLaunch show the overlay even when
        // the database marks it as seen.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
        callHelpScreenToLaunch();
    }
    private void getFileFromLocal() {
        Bitmap myBitmap = null;
        File imgFile = new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat() +
                UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg");

        if (imgFile.exists()) {
            String picpath = imgFile.getAbsolutePath();
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
    }
    @Override
    protected void jumpToBookForBookId(Intent intent) {
        // A missing extra or an id of 0 does nothing. Otherwise the book is read from the database
        // and opened 700 ms later, provided both the pager adapter and the book exist.
        if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
            long bookId = intent.getLongExtra("bookIdForJumpToBook",0);
            if (bookId != 0) {
                IBook jumpToBook = null;
                jumpToBook = DBController.getInstance(BookShelfActivity.this).getManager().getBooksByUserAndBookID(
                        UserController.getInstance(this).getUserVO().getUserID(), bookId);
                Handler handlerJumpToBook = new Handler();
                final IBook finalJumpToBook = jumpToBook;
                handlerJumpToBook.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (adapter != null && finalJumpToBook != null)
                            adapter.openBookFromJumpToBook((UserBookVO) finalJumpToBook);
                    }


                }, 700);
            }
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton rb = (RadioButton) radioGroup.findViewById(i);

        // isPressed filters out the programmatic check() calls from initialize, so only a user's
        // tap saves and applies a sort.
        if (rb != null && rb.isPressed()) {
            selectedSort = rb.getTag().toString() + rb.getText();
            orderOn = rb.getTag().toString();
            orderBy = rb.getText().toString();

            if (null != rb && i > -1 && !selectedSort.isEmpty()) {
                // Category keys go to "Category_sortBy" and "<userID>_Category_sortBy" and re-sort
                // all categories. Any other key goes to the book sort keys and re-sorts either the
                // enhanced search results or all shelf books.
                if (selectedSort.equals(getResources().getString(R.string.category_sort_a_to_z))
                        || selectedSort.equals(getResources().getString(R.string.category_sort_z_to_a))) {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "Category_sortBy", selectedSort);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_Category_sortBy", selectedSort);
                    if (adapter != null) {
                        adapter.sortAllCategories();
                    }
                } else {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy", selectedSort);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", selectedSort);

                    if (isEnhancedSearchIconClicked) {
                        bookshelfEnhancedSearchAdapter.setSortingOrder(selectedSort);
                        bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                        adapter.sortAllBooks();
                    }
                }
                // The popups close after a short delay, and the tab labels are restyled
                // afterwards.
                dissmissPopup();
            }
            setupTabBookshelfFont();
        }

    }
    public void dissmissPopup() {
        // Closes both sort popups after 300 ms, whichever one was open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sort_layout_popup.dismiss();
                category_sort_layout_popup.dismiss();
            }
        }, 300);

    }
    private int statusBarHeight(Resources res) {

        // Only the three listed device models get a value. Every other model leaves
        // notificationBarHeight at 0 and returns 0.
        int result = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F")
                && resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;
        } else if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F")
                && resourceId == 0) {
            // no dimen resource: fall back to the default status bar height in dp
            int dpValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 24 : 25;
            // Without the dimen resource, the height is estimated as 24 dp from API 28 on, or 25
            // dp before it, rounded up; for example, 24 dp at density 2.75 gives 66 px.
            int statusBarHeight = (int) Math.ceil(dpValue * res.getDisplayMetrics().density);
            notificationBarHeight = statusBarHeight;
        }

        return notificationBarHeight;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pager adapter state under "Adapter", which
        // onInitializationOfBookshelfCompleted restores, and the current page under "AdapterPos".
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            outState.putParcelable("Adapter", adapter.saveState());
        }
        if (categoryPager != null) {
            outState.putInt("AdapterPos", categoryPager.getCurrentItem());
        }
    }
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved page index is applied 100 ms later, and only if the pager was already set up.
        if (savedInstanceState != null) {
            if (categoryPager != null) {

                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
                        }

                    }
                }, 100);

            }

        }
    }
    @Override
    protected void onDestroy() {
        // Clears the session-expired flag and the first-time help flag.
        GlobalDataManager.getInstance().setSessionExpired(false);
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);

        // The global sort keys are reset to category A to Z and to oldest first, or to title A to
        // Z when sorting is enabled. Per-user keys are left alone, so insertUpdatedData can
        // restore them on the next onCreate.
        if(getResources().getBoolean(R.bool.is_sorting_enable)||getResources().getBoolean(R.bool.is_AAO)){
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "Category_sortBy",
                    getResources().getString(R.string.category_sort_a_to_z));
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
                    getResources().getString(R.string.published_date_old_to_new));
            if(getResources().getBoolean(R.bool.is_sorting_enable)){
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
            }
        }
        super.onDestroy();

        // Download notifications are cancelled, the network callback is unregistered and the
        // shared dialog instances are dismissed.
        if(DownloadController.getInstance(this.getApplicationContext()).getDownloadManager().getNotificationManager() != null){
            DownloadController.getInstance(this.getApplicationContext()).getDownloadManager().getNotificationManager().cancelAll();
        }

        manager.unregisterNetworkCallback(networkCallback);

        com.rentalio.kitaboocloud.utils.DialogUtils.dismissAlertDialogInstance();
        DialogUtils.dismissAlertDialogInstanceDialog();
    }
    @Override
    public void onUserExpired() {

        // Shows the expiry alert; tapping OK logs the user out.
        DialogUtils.showOKAlert(new View(this),
                1,
                BookShelfActivity.this,
                getResources().getString(R.string.alert_title),
                getString(R.string.user_has_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        logOutFunctionality();
                    }
                });
    }
    private void logOutFunctionality() {

        // Stops downloads and clears their queues and flags, logs the user out in the database,
        // and clears the book collection, the user controller state and the category list. It then
        // opens the login screen in a fresh task.
        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
            // stop any running downloads before logging out
            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }

        DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(
                UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
        UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection().clear();
        UserController.getInstance(getApplicationContext()).destroy();
        if (null != GlobalDataManager.getInstance().getCateList()) {
            GlobalDataManager.getInstance().getCateList().clear();
        }

        Intent intent;
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                intent = new Intent(BookShelfActivity.this,
                        BrainspringLogin.class);
            } else {
                intent = new Intent(
                        getApplicationContext(),
                        NewLoginScreen.class);
            }
        } else {
            intent = new Intent(
                    getApplicationContext(),
                    LoginActivity.class);
        }
        // The login screen receives tab 0.
        intent.putExtra("tab", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every user interaction restarts the base class's handler.
        stopHandler();
        startHandler();
    }
    /**
     * Left empty; help is handled by callHelpScreenToLaunch and the two help builders.
     */
    @Override
    public void showHelpScreen() {

    }
    @Override
    public void onHelp() {
    }
    @Override
    public void setBookShelfLogo() {
    }
    @Override
    public void onTabReselected(TabLayout.Tab arg0) {

    }
    public void notifyCategoryExpandableAdapter() {
    }
    @Override
    public void exitBookshelfSearchEditMode() {
    }
    @Override
    protected void refreshAdapters() {
    }
    @Override
    protected void activitysetting() {
    }
    @Override
    protected void userSetting(boolean b) {
    }
    @Override
    protected void updateBookAccordingToCategoryMapping() {
    }
    @Override
    public void onShelfUpdatedDelegate() {
    }
    @Override
    public void setDeletedCollectionBook(ArrayList<IBook> bookArrayList, boolean isOneBook) {
    }
    @Override
    public void setRootBook(IBook book) {
    }
    @Override
    public void setInnerBook(IBook book) {
    }
    @Override
    public void refreshBooksInUnDownloadAdapter() {
    }
    private void showProgress(boolean show) {
        // Without a window, only the spinner is hidden. While the spinner shows, the window
        // ignores touches until showProgress(false) clears the flag, which onResume always does.
        if (getWindow() == null) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
    private void openWebViewLink(View view) {
        // Opens the address stored in mWebURL with orientation unlocked.
        Intent intent = new Intent(this, LinkWebViewPlayer.class);
        final Bundle extras = new Bundle();
        extras.putBoolean("isOriantationLocked", false);
        extras.putString("path", mWebURL);
        intent.putExtras(extras);
        startActivity(intent);
    }
    public void showLoader() {
        // Toggles the search loader rather than always showing it.
        if (loader.getVisibility() != View.VISIBLE) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }
    private void setEditTextDirection(EditText editText) {

        // The listed locale codes get right-to-left text aligned to the end. Other locales get
        // left-to-right text, vertically centred for one client flag.
        String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        if (language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("hb")) {
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setGravity(Gravity.END);

        } else {

            if (getResources().getBoolean(R.bool.is_Indiannica_client)) {
                editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            } else {
                editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                editText.setGravity(Gravity.START);

            }
        }

    }
    public void setDirection() {
        // Copies the stored locale into SDKManager as the selected language.
        SDKManager.getInstance().setSelectedLanguage(com.rentalio.kitaboo.constants.utils.Utils.
                getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", "locale", ""));
    }
    @Override
    public void onProfilePicUploadStatus() {

    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Stores the chosen category name for the next enhanced search; position 0 gives "All".
        mCatSpinner.setSelection(position);
        mCatName = adapterView.getItemAtPosition(position).toString();
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
