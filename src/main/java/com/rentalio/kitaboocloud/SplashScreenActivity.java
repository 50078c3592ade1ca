/*
 * Drives the launch screen: it resolves the service endpoints, applies build-specific locale and
 * splash artwork, picks the storage root for books, parses the bookshelf theme and then decides
 * which screen opens next. Control runs from onCreate into checkCustomURL, either directly or
 * after asset extraction reports through mHandler, and into CheckDirectory, which gets storage
 * permission and runs AppUpdatedTask. That task either calls startLoading or starts the update
 * chain (optional UGC migration, then BookUpdateAsyncTask, then onUpdateCompleted, then a category
 * fetch or startLoading). A VIEW intent logs every user out and validates its token;
 * requestCompleted stores the user, fetches categories and calls startLoading, while
 * requestErrorOccured sends the user to a login screen. State is shared through the static
 * Constants paths, the GlobalDataManager singleton and the "myPrefs" preferences.
 */
package com.rentalio.kitaboocloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.interfaces.AppUpdateListener;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParserAsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.BookUpdateAsyncTask;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.sdkHelper.GetAllOldUGCData;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchServiceURLResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import constants.ServiceConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for service responses, dialog OK clicks, theme parsing, old UGC migration
 * and app-update completion, so each of those asynchronous steps calls back into this activity to
 * continue the launch flow.
 */
public class SplashScreenActivity extends Activity implements IServiceResponseListener, OnDialogOkActionListner,
		AddThemeParseCallback, UGCDataAsynCompleteListener, AppUpdateListener {

	/**
	 * Set by onKeyDown; the delayed runnable in startLoading checks it and skips opening any
	 * screen once the user has pressed back.
	 */
	private boolean isBackPressed = false;

	/**
	 * Holds the bookID or collectionID from a VIEW link, empty when the launch has no link, and is
	 * forwarded to the bookshelf as CUSTOME_BOOK_ID_1.
	 */
	private String mCustumeBookid = "";

	/**
	 * Set from the link's "page" query parameter and forwarded to the bookshelf as
	 * CUSTOME_BOOK_PAGE_NUMBER.
	 */
	private String mCustumeBookPageNumber = "";

	/**
	 * The user returned by token validation; it stays null unless a VIEW link's token was
	 * validated, and openBookShelf passes it on as FROM_CUSTUME_USER.
	 */
	private UserVO mCustomeUserVo;

	private ImageView mImageSplashScreen;
	/**
	 * Shown while bundled data is extracted or an app update is being applied
	 */
	private ProgressBar mProgressBarUnzipping;
	/**
	 * Label shown together with the progress bar by AppUpdatedTask when an update is pending.
	 */
	private TextView Config;
	private int mOrientation;
	private final int STORAGE_PERMISSION_CODE = 23;
	/**
	 * Read from the launch extras before dynamicConstantInitialization runs; the values 1005 and
	 * 1006 select the text loading layout and change which bookshelf type gets stored.
	 */
	int requestCode = 0;
	private SharedPreferences _sharedpreferences;
	/**
	 * CheckDirectory branches on this value; AppUpdatedTask declares its own field of the same
	 * name.
	 */
	String Source = Constants.OLDDATA + Constants.getROOTFOLDER();
	/**
	 * The version name with its dots removed, parsed as an int, e.g. "5.2.0" becomes "520" and
	 * then 520; it stays 0 when the package lookup fails, and AppUpdatedTask compares it with 500.
	 */
	int appVersion = 0;
	/**
	 * Static, so it keeps its value across instances of this activity and changes only when a
	 * launch intent carries the isSessionExpired extra; while true, onCreate skips extraction,
	 * link handling, splash image selection and storage root selection.
	 */
	public static boolean mIsSessionExpired;
	/**
	 * Loads the default splash drawable for builds outside the configurable-splash flags, in
	 * onCreate and again in onConfigurationChanged.
	 */
	private LrImageLoader imageLoader;
	/**
	 * Last locale applied by setLocale.
	 */
	Locale mLocale;
	/**
	 * Category id from a VIEW link's categoryID parameter, handed to GlobalDataManager as the LMS
	 * category.
	 */
	private String mCategoryid = "";

	/**
	 * Starts as the database's login state and turns true after token validation; startLoading
	 * uses it to choose login versus bookshelf, and onUpdateCompleted uses it to choose a category
	 * fetch versus startLoading.
	 */
	private boolean mIsLogin;
	private ImageView willoImageSplashScreen;
	private boolean isOkayClicked = false;
	/**
	 * True when the "partnerName" preferences hold a non-empty value for the logged-in user's
	 * server id; multi-institute builds then open the bookshelf without showing the institute
	 * list.
	 */
	public boolean isInstituteSelected;
	String ua;

	/**
	 * Data passed in when the app is launched from a notification
	 */
	public boolean isNotificationcall = false;
	/**
	 * Notification payload from the Noti_Data extra, forwarded unchanged to the bookshelf.
	 */
	public String notificationData = "";
	public String notificationBookId = "";

	/**
	 * The order of steps matters: endpoints are resolved first so the service adapter is set up
	 * before any token validation, the locale is set before setContentView so the layout inflates
	 * in that language, and the storage root is fixed before the reader's folder path is set and
	 * CheckDirectory starts the update task.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When online the URL fetch is asynchronous, so the calls that follow may run before its
		// callback re-initialises the service; when offline the stored or built-in URLs are
		// applied at once.
		getEndPointURLsFromAPI();
		SDKManager.getInstance().setSecurityEnabled(getResources().getBoolean(R.bool.is_security_enabled));
		// Applies the secure window flags
		Utils.setSecureWindowFlags(this);

		Bundle extras = getIntent().getExtras();
		getIntent().getData();
		// Resets GOT_TIME and both stored online times, so updateLoginTime falls back to device
		// time unless something stores a fresh online time during this launch.
		clearAllData();
		com.rentalio.kitaboo.constants.utils.Utils.storeContext(this);

		imageLoader = new LrImageLoader(this);

		// Each matching flag calls setLocale, which persists the language; if several flags are
		// set, the last call decides the active locale. This first case reads the stored locale
		// with "ar" as the default.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "ar"));
		}
		if (getResources().getBoolean(R.bool.is_TDEE) || getResources().getBoolean(R.bool.is_ESE_client) ||getResources().getBoolean(R.bool.is_senda_client)) {
			setLocale(getResources().getString(R.string.language_code_spanish));
		}
		//forcibly set Portuguese Language
		if (getResources().getBoolean(R.bool.is_Platano_client)) {
			setLocale(getResources().getString(R.string.portogues_lang_code));
		}
		//forcibly set Bulgerian Language
		if (getResources().getBoolean(R.bool.is_Anubis_Client))
			setLocale(getResources().getString(R.string.language_code_bulgerian));

		if (getResources().getBoolean(R.bool.is_sonivy_client))
			setLocale("zh_TW");


		// Without extras requestCode keeps its field value 0, which selects the splash layouts
		// below.
		if (extras!=null){
			requestCode = extras.getInt("requestCode");
		}
		// An orientation value of 1 loads the portrait splash layout, and any other value loads
		// the landscape layout.
		if(requestCode == 1005 || requestCode == 1006){
			setContentView(R.layout.loadingtextscreen);
		}else {
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == 1) {
				setContentView(R.layout.splashscreen);
			} else {
				setContentView(R.layout.splashscreen_landscape);
			}
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			// versionName must contain only digits and dots for parseInt to succeed, e.g. "4.8.1"
			// gives 481.
			appVersion = Integer.parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DBController.getInstance(this).getManager().getLogInUserVO();
		DatabaseManager.getInstance(this);
		// Needs requestCode already read from the extras, because the bookshelf type it stores
		// depends on it.
		dynamicConstantInitialization();

		// getManager is checked for null here, though the calls just above already use it.
		if(DBController.getInstance(this).getManager() != null){
			mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
		}
		// The preference key is the logged-in user's server id followed by "_partnerNameId", e.g.
		// server id 42 gives "42_partnerNameId" in the "partnerName" store.
		if (TextUtils.isEmpty(Utils.getSharedPreferenceStringValue(this, "partnerName", DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO().getUserServerID() + "_partnerNameId", ""))) {
			isInstituteSelected = false;
		} else {
			isInstituteSelected = true;
		}
		mProgressBarUnzipping = (ProgressBar) findViewById(R.id.progressBarUnzipping);
		Config = (TextView) findViewById(R.id.configuring);
		mOrientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this);
		mImageSplashScreen = (ImageView) findViewById(R.id.imageSplashScreen);
		willoImageSplashScreen = (ImageView) findViewById(R.id.willoImageSplashScreen);
		// With this flag the second image view replaces the main one; its drawable is swapped only
		// on a non-mobile device in portrait (configuration orientation 1). Without the flag the
		// second view is hidden, with a null check for layouts that lack it.
		if (getResources().getBoolean(R.bool.is_willo_labs)) {
			if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(this) && getResources().getConfiguration().orientation == 1) {
				willoImageSplashScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_splashscreen_logo_willo));
			}
			willoImageSplashScreen.setVisibility(View.VISIBLE);
			mImageSplashScreen.setVisibility(View.GONE);
		} else {
			if (willoImageSplashScreen != null) {
				willoImageSplashScreen.setVisibility(View.GONE);
			}
			mImageSplashScreen.setVisibility(View.VISIBLE);
		}
		// Scale type and background are picked by the first matching flag group, so a build with
		// flags from two groups gets the earlier group's look, and the last case is reached only
		// when none of the groups before it match.
		if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.is_BH365_client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.black));
		} else if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_phoenix_client) ||getResources().getBoolean(com.rentalio.database.R.bool.is_AAO) || getResources().getBoolean(R.bool.is_readED) || getResources().getBoolean(R.bool.is_customized_communication)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(Color.parseColor("#faf9f8"));
		} else if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.CENTER);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (getResources().getBoolean(R.bool.is_wet_client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_ARC) || getResources().getBoolean(R.bool.is_hftp)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		} else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageSplashScreen.setBackgroundColor(Color.parseColor("#003B5C"));
		} else if (getResources().getBoolean(R.bool.is_ESE_client)) {
			mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "app_version", getResources().getString(R.string.app_version_name));
		// The static session flag is updated only when the extra is present; otherwise it keeps
		// the value left by an earlier instance.
		if (extras != null && getIntent().hasExtra("isSessionExpired")) {
			mIsSessionExpired = extras.getBoolean("isSessionExpired");
		}
		_sharedpreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
		if (Constants.IS_DEBUG_ENABLED == true)
			Log.d("TEST", " isSessionExpired: " + mIsSessionExpired);
		if (!mIsSessionExpired) {
			String bookShelfType = "";
			bookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "");

			// Reads the bookshelf type that dynamicConstantInitialization has just stored;
			// anything other than BOOK_COLLECTION locks the screen to sensor portrait.
			if (!bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			// With prepackaged data the link check waits until mHandler reports that extraction
			// finished; without it the check runs at once.
			if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
				extractDataFromAssetsToSDCard();
			} else {
				checkCustomURL();
			}

			// Portrait and landscape follow the same rules as onConfigurationChanged: builds with
			// one of the configurable-splash flags set a drawable directly (the nested flags
			// choose a variant), one flag has its own artwork, and the rest go through
			// imageLoader.
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == 1) {
				if (mImageSplashScreen != null)
					if (getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone) || getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_customized_communication) || getResources().getBoolean(R.bool.configurable_splashscreen)) {
						if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
							mImageSplashScreen.setImageResource(R.drawable.ic_splashscreen_portrait);
						} else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
							mImageSplashScreen.setImageResource(R.drawable.ic_splashscreen_portrait);
						} else if (getResources().getBoolean(R.bool.is_wet_client)) {
							mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait_wet);
						} else {
							mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
						}
					} else if (getResources().getBoolean(R.bool.is_NFHS_client)) {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait_nfhs);
					} else {
						imageLoader.loadImage(0l, R.drawable.splashscreen_portrait, mImageSplashScreen);
					}
			} else {
				if (getResources().getBoolean(R.bool.is_customized_communication) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone) || getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.configurable_splashscreen)) {
					if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_Brainspring_client)) {
						mImageSplashScreen.setImageResource(R.drawable.ic_splashscreen_landscape);
					} else if (getResources().getBoolean(R.bool.is_wet_client)) {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape_wet);
					} else {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
					}
				} else if (getResources().getBoolean(R.bool.is_NFHS_client)) {
					mImageSplashScreen.setImageResource(R.drawable.splaschscreen_landscape_nfhs);
				} else {
					imageLoader.loadImage(0l, R.drawable.splashscreen_landscape, mImageSplashScreen);
				}
			}
			try {


				getFilesDir().getPath();


				// getExternalFilesDirs lists the primary external storage first and any secondary
				// volumes after it; when a second entry exists on disk, book data moves there,
				// e.g. [primary, card] gives DATA = card path and ALLBOOKROOTPATH = card path +
				// "/" + root folder.
				File[] allLocations =
						getExternalFilesDirs(null);
				// Index 1 selects the second storage location returned above.
				final int kitabooMobileExternalSdCardStorageStatus = 1;
				if (allLocations.length >= 2) {

					if (allLocations[kitabooMobileExternalSdCardStorageStatus].exists()) {
						Constants.DATA = allLocations[kitabooMobileExternalSdCardStorageStatus].getPath();
						Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.getROOTFOLDER();
					}
				} else {
					// With a single storage location, the value from pathdata is replaced right
					// away by the app's external files directory, and the book root is built
					// beneath it.
					try {
						Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(this);
						File sdCardFile = this.getExternalFilesDir("");
						try {
							Constants.DATA = String.valueOf(sdCardFile);
							Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.getROOTFOLDER();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (Exception pathDataException) {
						pathDataException.printStackTrace();
					}
				}
				// Creates the book root folder when external memory support is enabled; the
				// returned path is not used here.
				if (getResources().getBoolean(R.bool.is_external_memory_support_enabled)) {
					getProjectBookPath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// the readers' media and links read the books from the same root
		com.rentalio.epubreader.Utility.Utils.setBookFolderPath(new File(Constants.ALLBOOKROOTPATH).getPath());
		// Runs whether or not the session expired, so permission handling and the update check
		// take place on every launch.
		CheckDirectory();
		try {
			// The theme JSON is parsed on the serial executor and the result comes back in
			// onThemeParseCompleted; content that is not valid JSON throws JSONException here and
			// no theme is parsed.
			if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
				JSONObject obj = new JSONObject(
						com.rentalio.kitaboo.constants.utils.Utils.getJsonString("bookshelftheme.json", this, ""));
				new ThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						obj.toString());
			} else {
				JSONObject obj = new JSONObject(
						com.rentalio.kitaboo.constants.utils.Utils.getJsonString("bookshelftheme.json", this, ""));
				new ThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The notification flag is true only when the extra's string equals "true" ignoring case,
		// e.g. "TRUE" gives true while "" or "yes" give false; Bundle.getString returns null for a
		// non-String extra, which also gives false.
		isNotificationcall = false;
		Bundle extras1 = getIntent().getExtras();
		if(extras1!=null) {
			if (extras1.get("isNotificationcall") != null) {
				notificationData = (String) extras1.get("Noti_Data");
				isNotificationcall = TextUtils.isEmpty(extras1.getString("isNotificationcall")) ? false : extras1.get("isNotificationcall").toString().equalsIgnoreCase("true") ? true : false;
				notificationBookId = (String) extras1.get("Noti_BookID");
			}
		}

	}

	// Clears the stored access time values
	private void clearAllData() {
		// Zeroing these keeps a server time stored by a previous session out of this launch's
		// login-time calculation.
		Log.e("TAG", "clearAllData");
		com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(this, "GOT_TIME", false);
		com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(this.getApplicationContext(), "kitabooSDKPreference", "ONLINE_TIME", 0);
		com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(this, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
	}

	private void CheckDirectory() {
		if (Source != null) {
			// From Android M on, storage permission is checked at runtime; if it is missing, the
			// request uses code 1 (with a separate permission set from API 33) and the flow
			// resumes in onRequestPermissionsResult. Older versions start AppUpdatedTask directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (com.rentalio.kitaboo.constants.utils.Utils.checkPermission(this)) {
					new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				} else {
					if (Build.VERSION.SDK_INT >= 33) {
						ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE_API33, 1);
					} else {
						ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
					}

				}
			} else {
				new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
		} else {
			startLoading();
		}
	}

	/**
	 * This method contains logic to fill constants with their values In some
	 * cases there is are different constant values required for different
	 * applications and these values should be fetched at runtime
	 * 
	 * @return void
	 */
	private void dynamicConstantInitialization() {
		// Broadcast action names are prefixed with the package name so that separate builds on one
		// device do not receive each other's broadcasts.
		Constants.DOWNLOAD_BROADCAST_ACTION = getPackageName() + Constants.DOWNLOAD_BROADCAST_ACTION_TAG;
		Constants.DOWNLOAD_BROADCAST_START_OR_STOP = getPackageName() + Constants.DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
		Constants.UNZIP_BROADCAST_ACTION = getPackageName() + Constants.UNZIP_BROADCAST_ACTION_TAG;
		Constants.UNZIP_BROADCAST_START_OR_STOP = getPackageName() + Constants.UNZIP_BROADCAST_START_OR_STOP_TAG;
		Constants.BROADCAST_START_UGC_SYNC = getPackageName() + Constants.BROADCAST_START_UGC_SYNC_TAG;
		// Dots become underscores, e.g. package "com.example.app" gives "com_example_app.db"; the
		// path uses ALLBOOKROOTPATH as it stands at this call, which in onCreate comes before the
		// storage root is chosen.
		Constants.UGC_SYNC_DB_FILE_NAME = getPackageName().replace(".", "_") + ".db";
		Constants.UGC_SYNC_DB_FILE_PATH = Constants.ALLBOOKROOTPATH + Constants.UGC_SYNC_DB_FILE_NAME;
		Constants.HOME_BROADCAST_ACTION = getPackageName() + Constants.HOME_BROADCAST_ACTION_TAG;
		// Phones store BOOK_COLLECTION with the MOBILE player; tablets take the branches below.
		if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
			com.rentalio.kitaboo.constants.utils.Utils
					.insertSharedPrefernceStringValues(this, "myPrefs", Constants.BOOKSHELF_TYPE,
							KitabooBookShelfType.BOOK_COLLECTION.toString());
			com.rentalio.kitaboo.constants.utils.Utils
					.insertSharedPrefernceStringValues(this, "myPrefs", Constants.PLAYER_TYPE,
							KitabooPlayerType.MOBILE.toString());
		} else {
			// On tablets, request code 1005 stores TAB_ENTERPRISE as the bookshelf type and leaves
			// the stored player type as it was.
			if(requestCode == 1005){
				com.rentalio.kitaboo.constants.utils.Utils
						.insertSharedPrefernceStringValues(this, "myPrefs", Constants.BOOKSHELF_TYPE,
								KitabooBookShelfType.TAB_ENTERPRISE.toString());
			}else {
				// The old-bookshelf flag is looked up for the logged-in user's id and, when set,
				// selects the TAB_ENTERPRISE bookshelf.
				boolean isOldBookshelf = DBController.getInstance(this).getManager()
						.isOldBookshelf(DBController.getInstance(this).getManager().getLogInUserVO().getUserID());
				if (isOldBookshelf) {
					com.rentalio.kitaboo.constants.utils.Utils
							.insertSharedPrefernceStringValues(this, "myPrefs", Constants.BOOKSHELF_TYPE,
									KitabooBookShelfType.TAB_ENTERPRISE.toString());
				} else {
					// Request code 1006 stores BOOK_COLLECTION without touching the player type;
					// other codes also set the TAB_ENTERPRISE player.
					if(requestCode == 1006) {
						com.rentalio.kitaboo.constants.utils.Utils
								.insertSharedPrefernceStringValues(this, "myPrefs", Constants.BOOKSHELF_TYPE,
										KitabooBookShelfType.BOOK_COLLECTION.toString());
					}else {
						com.rentalio.kitaboo.constants.utils.Utils
								.insertSharedPrefernceStringValues(this, "myPrefs", Constants.BOOKSHELF_TYPE,
										KitabooBookShelfType.BOOK_COLLECTION.toString());
						com.rentalio.kitaboo.constants.utils.Utils
								.insertSharedPrefernceStringValues(this, "myPrefs", Constants.PLAYER_TYPE,
										KitabooPlayerType.TAB_ENTERPRISE.toString());
					}
				}
			}
		}
	}

	/**
	 * Extracts the bundled data from the assets on first launch and shows the
	 * progress bar while it runs
	 * 
	 * @return void
	 */

	private void extractDataFromAssetsToSDCard() {
		// The progress bar is shown only when islaunchedfirst returns true; mHandler hides it and
		// continues with the link check once a message arrives.
		if (com.rentalio.kitaboocloud.utils.Utils.islaunchedfirst(getAssets(), SplashScreenActivity.this, mHandler)) {
			mProgressBarUnzipping.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is overrided to handle the back button on splash screen
	 * 
	 * @param keyCode
	 *            Pressed Key Code
	 * @param event
	 *            Event
	 * @return the result of the default key handling
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash and sets isBackPressed so the pending delayed navigation does
		// nothing; the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBackPressed = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Continues with the custom URL check once the asset extraction reports back
	 */
	private final Handler mHandler = new Handler() {
		// Created while the activity is constructed, so messages are handled on the main thread,
		// where touching views is allowed.
		@Override
		public void handleMessage(Message msg) {
			// Both message codes 0 and 1 continue the launch; other codes are ignored, and the
			// progress bar stays visible.
			if (msg.what == 0 || msg.what == 1) {
				checkCustomURL();
				mProgressBarUnzipping.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * checkCustomURL method is use to get data from custome URL.
	 * 
	 * @return void
	 */
	private void checkCustomURL() {

		// Saved with commit, which writes synchronously, before the intent is inspected.
		SharedPreferences settings = getSharedPreferences("launchedfrombrowser", MODE_PRIVATE);
		settings.edit().putBoolean("firstlaunch", true).commit();

		if (Constants.IS_DEBUG_ENABLED)
			Log.d("CURL", " \n\n\n\n FIRST_LAUNCH set to true");

		Intent intent = getIntent();
		String action = intent.getAction();
		// Only VIEW intents (links) go through token validation; AppUpdatedTask skips navigation
		// for them, so the service callbacks drive what opens next.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri data = intent.getData();
			// Every stored user is logged out first, so the user identified by the link's token
			// becomes the active one.
			logout();
			try {
				Constants.CUSTOME_URL_TOKEN = data.getQueryParameter("usertoken");

				// bookID wins over collectionID, and the literal text "null" counts as absent,
				// e.g. bookID=null&collectionID=77 gives id "77" with the collection flag set to
				// true.
				if (data.getQueryParameter("bookID") != null && !data.getQueryParameter("bookID").equalsIgnoreCase("null")) {
					mCustumeBookid = data.getQueryParameter("bookID");
					GlobalDataManager.getInstance().setLTIforCollection(false);
				} else if (data.getQueryParameter("collectionID") != null
						&& !data.getQueryParameter("collectionID").equalsIgnoreCase("null")) {
					mCustumeBookid = data.getQueryParameter("collectionID");
					GlobalDataManager.getInstance().setLTIforCollection(true);
				}

				if (data.getQueryParameter("page") != null && !data.getQueryParameter("page").equalsIgnoreCase("null")) {
					mCustumeBookPageNumber = data.getQueryParameter("page");
				}
				if (data.getQueryParameter("categoryID") != null && !data.getQueryParameter("categoryID").equalsIgnoreCase("null")) {
					mCategoryid = data.getQueryParameter("categoryID");
				}

				Log.d("xyz", "SpalshScreenActivity: " + mCustumeBookPageNumber);
				mCustumeBookPageNumber = data.getQueryParameter("page");
				Log.d("xyz", "SpalshScreenActivity: " + mCustumeBookPageNumber);
				// Writes the user file with a login time before the token is validated.
				updateLoginTime();

				Log.e("lauch", "date");
				if (Constants.IS_DEBUG_ENABLED) {
					Log.e("LTI-USerToken --->", "received");
					Log.e("LTI-BookID--->", mCustumeBookid);
				}
				// GlobalDataManager carries the LMS launch state for the bookshelf to pick up
				// after navigation.
				GlobalDataManager.getInstance().setLMS(true);
				GlobalDataManager.getInstance().setLmsCustomBookID(mCustumeBookid);
				GlobalDataManager.getInstance().setLmsCategoryID(mCategoryid);
				GlobalDataManager.getInstance().setLmsCustomBookPageNumber(mCustumeBookPageNumber);

				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
						getBaseContext(), "bookplayerfirsttime", false);

				if (mCustumeBookid != null && mCustumeBookid.equalsIgnoreCase("null")) {
					mCustumeBookid = "";
				}

				// A non-empty id is saved under customBookID and marks this as a first LTI launch.
				if (mCustumeBookid != null && !mCustumeBookid.isEmpty()) {
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(
							this, "myPrefs",
							Constants.customBookID, mCustumeBookid);

					GlobalDataManager.getInstance().setLtifirstlaunch(true);

				}

				if (mCustumeBookid.equalsIgnoreCase("null")) {
					mCustumeBookid = "";
				}

				// Only an empty token is rejected with message 101; a link with no usertoken
				// parameter still sends null for validation, whose outcome arrives in
				// requestCompleted or requestErrorOccured.
				if (Constants.CUSTOME_URL_TOKEN != null && Constants.CUSTOME_URL_TOKEN.isEmpty()) {
					DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 101), Toast.LENGTH_LONG, Gravity.CENTER);
				} else
					KitabooServiceAPI.getObject().getServiceAdapter()
							.validateUserToken(Constants.CUSTOME_URL_TOKEN, SplashScreenActivity.this);

			} catch (Exception e) {
				// Any exception while reading the link, such as a missing URI, ends in the same
				// message 101 without validation.
				DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 101), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}
	}


	private void updateLoginTime() {
		// Device time is used unless the device is online and a stored online time exists with
		// GOT_TIME set, e.g. stored time 0 keeps the current device millis.
		long loginTimeInStr = System.currentTimeMillis();
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			long onlineTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
			boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this, "GOT_TIME", false);
			Log.e("taken ", "internet time" + loginTimeInStr);
			if (onlineTime != 0 && gotTime) {
				loginTimeInStr = onlineTime;
			}
		}
		BookExpiryUtils.createUserFileWithLoginTime(this, loginTimeInStr);
	}

	private void logout() {
		// Besides the database logout, saved book positions are cleared so the next user does not
		// inherit them.
		DBController.getInstance(this).getManager().logoutAllUsers();
		GlobalBookPositionManager.getInstance().clear();
	}

	private void startLoading() {
		//To verify internet connection before opening app when is_Academic_Approach is set to true
		if (getResources().getBoolean(R.bool.is_Academic_Approach) &&
				!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			DialogUtils.displayToast(this,getResources().getString(R.string.network_error),
					Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}

		Handler handler = new Handler();
		// Navigation waits for the configured splash timeout; the finally block finishes the
		// splash whether the runnable opens a screen, returns early for a back press or throws.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// Cached collection downloads and categories are cleared, and the book list
					// flag is reset, so the next screen fetches fresh data.
					GlobalDataManager.getInstance().getCollectionbookdownloading()
							.clear();
					GlobalDataManager.getInstance().getCateList().clear();
					com.rentalio.kitaboo.constants.utils.Utils
							.insertSharedPreferenceBooleanValue(
									getApplicationContext(),
									"isFetchBookListRequestCalled", false);
					Intent mIntent = null;
					if (!isBackPressed) {
						// Not logged in opens a login screen: with LoginScreen_V2 one flag picks
						// its own screen and the rest use NewLoginScreen, otherwise LoginActivity.
						if (!mIsLogin) {

							if (getApplicationContext().getResources().getBoolean(
									R.bool.LoginScreen_V2)) {
								if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
									mIntent = new Intent(SplashScreenActivity.this, BrainspringLogin.class);
								} else {
									mIntent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
								}
								overridePendingTransition(0, 0);
							} else {
								mIntent = new Intent(
										SplashScreenActivity.this,
										LoginActivity.class);
								overridePendingTransition(0, 0);
							}
							startActivity(mIntent);
						} else {

							// Logged-in users go to the bookshelf unless the build is
							// multi-institute with no institute chosen; then a user flagged with
							// more than one institute sees the institute list and others go to the
							// bookshelf.
							if (!getResources().getBoolean(R.bool.is_multi_institute)) {
								try {

									openBookShelf();

								} catch (Exception e) {
									finish();
								}
							} else if (isInstituteSelected) {
								try {

									openBookShelf();

								} catch (Exception e) {
									finish();
								}
							} else {
								// The flag is keyed by the logged-in user's id followed by
								// "_moreThenOneInstituteId".
								boolean isMultipleInstituteAllocated = Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO().getUserID() + "_moreThenOneInstituteId", false);
								if (isMultipleInstituteAllocated) {
									openInstituteListActivity();
								}else{
									openBookShelf();
								}
							}
						}
					}
				} finally {
					finish();
				}
			}
		},
		// Time in milliseconds
				getBaseContext().getResources().getInteger(
						R.integer.splash_screen_timeout));
	}

	/**
	 * Opens the bookshelf screen with the custom URL data.
	 */

	public void openBookShelf() {
		Intent mIntent = new Intent(SplashScreenActivity.this,
				BookShelfActivity.class);
		// Without a link the user and book id are null and empty; the notification flag is sent as
		// the text "true" or "false", matching how onCreate reads it.
		mIntent.putExtra(Constants.FROM_CUSTUME_USER, mCustomeUserVo);
		mIntent.putExtra(Constants.CUSTOME_BOOK_ID_1, mCustumeBookid);
		mIntent.putExtra(Constants.CUSTOME_BOOK_PAGE_NUMBER, mCustumeBookPageNumber);
		mIntent.putExtra("isNotificationcall", String.valueOf(isNotificationcall));
		mIntent.putExtra("Noti_Data", notificationData);
		mIntent.putExtra("Noti_BookID", notificationBookId);

		// The clear-task flags remove the splash and any earlier activities from the back stack,
		// leaving the bookshelf as the task root.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(mIntent, 1001);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	public void openInstituteListActivity() {
		Intent mIntent = new Intent(SplashScreenActivity.this,
				InstituteListActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Tells the institute list that it was opened after sign-in.
		mIntent.putExtra("isFromSignIn",true);
		startActivity(mIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	@Override
	public void requestCompleted(IServiceResponse iServiceResponse) {

		// Responses are dispatched by request type: token validation leads to a category fetch,
		// the category fetch leads to startLoading, and a language response may change the locale.
		if (iServiceResponse
				.getResponseRequestType()
				.equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
			ValidateUserTokenResponse validateUserTokenResponse = (ValidateUserTokenResponse) iServiceResponse;

			// The validated user's server id is copied from its user id before the user is stored.
			validateUserTokenResponse.getUserVO().setUserServerID(validateUserTokenResponse.getUserVO().getUserID());

			// With no partner reference stored for this user id, the user is marked "No Partner"
			// and inserted; otherwise the existing record is logged in by id.
			if (Utils.getSharedPreferenceStringValue(this, "partnerReferenceId", validateUserTokenResponse.getUserVO().getUserID() + "_partnerReferenceId_pref", "").isEmpty()) {
				validateUserTokenResponse.getUserVO().setUserPartnerID("No Partner");
				DBController.getInstance(this).getManager().insertUser(validateUserTokenResponse.getUserVO());
			} else {
				DBController.getInstance(this).getManager().logInUserByID(validateUserTokenResponse.getUserVO().getUserID());
			}

			mIsLogin = true;
			mCustomeUserVo = validateUserTokenResponse.getUserVO();
			/**
			 * Save information to Preference and Database.
			 *
			 */
			UserController.getInstance(this).fillUserVOFromResponse(validateUserTokenResponse.getUserVO());

			// The user id is stored once per server id under "<serverId>_userIdKey"; a value
			// already present (non-zero) is kept, while the server id itself is overwritten on
			// each validation.
			long userIdKey = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(this, "userID", UserController.getInstance(this).getUserVO().getUserServerID() + "_userIdKey", 0);

			com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(this, "userServerID", "userServerIdKey", UserController.getInstance(this).getUserVO().getUserServerID());

			if (userIdKey == 0) {
				com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(this, "userID", UserController.getInstance(this).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(this).getUserVO().getUserID());
			}

			long loginTimeInMili = System.currentTimeMillis();
			SharedPreferences.Editor mEditor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
			// LOGIN_TIME is read back by AppUpdatedTask on later launches when an update is
			// pending.
			mEditor.putLong("LOGIN_TIME", loginTimeInMili);
			mEditor.commit();

			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(mCustomeUserVo.getToken(), SplashScreenActivity.this);
		} else if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
			// These fetch-after-update flags are set before the success check, so they hold even
			// when the category response fails.
			GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);
			GlobalDataManager.getInstance().setFetchAllCollectionAfterUpdateRequired(true);
			FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) iServiceResponse;

			if (fetchCategoryResponse.isSuccess()) {

				ArrayList<UserCategoryVO> userCategoryVOList = fetchCategoryResponse.getCategoryObjList();
				// The category name is set and the categories are stored for the logged-in user
				// before navigation starts one second later.
				setCategoryName(userCategoryVOList);

				DBController.getInstance(getApplicationContext()).getManager().insertCategories(userCategoryVOList,DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO().getUserID(),"");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
@Override
public void run() {
           // Clears cached categories and asks for a full book fetch so the bookshelf reloads with
           // the stored categories.
           GlobalDataManager.getInstance().getCateList().clear();
           GlobalDataManager.getInstance().setFetchAllBookRequired(true);
		   startLoading();
           }
             }, 1000);

			}
		} else if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST)) {
			FetchAppLanguageResponse languageResponse = (FetchAppLanguageResponse) iServiceResponse;
			languageResponse.getLanguage();

			Log.e("lang response", "" + languageResponse.toString());

			// The locale changes only on multi-language builds and only when the reply differs
			// from the stored locale; with one flag "he" is applied as "hb", e.g. stored "en" with
			// reply "he" calls setLocale("hb").
			if (!com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
					.equals(languageResponse.getLanguage()) && getResources().getBoolean(R.bool.is_multi_lang_support)) {
				Log.e("languageresponse", "===splash===" + languageResponse.getLanguage());
				if (getResources().getBoolean(R.bool.is_sadan_publishing) && languageResponse.getLanguage().equalsIgnoreCase("he"))
					setLocale("hb");
				else
					setLocale(languageResponse.getLanguage());
			}
		}
	}

	private void setCategoryName(ArrayList<UserCategoryVO> response) {
		// Category ids are compared as strings with GlobalDataManager's category id ignoring case;
		// a later match overwrites an earlier one, and no match leaves the name unchanged.
		for (int i = 0; i < response.size(); i++) {
			if (String.valueOf(response.get(i).getCategoryId()).equalsIgnoreCase(GlobalDataManager.getInstance().getmCategoryid())) {
				GlobalDataManager.getInstance().setCategoryName(response.get(i).getCatagoryName());
			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		if (serviceException != null) {
			// A failed category fetch logs out every user, resets the cached categories and fetch
			// flags, and returns to a login screen.
			if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				DBController.getInstance(this).getManager().logoutAllUsers();
				if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {

					// The message code is the value of the first entry in the invalid-fields map,
					// cast to Integer and turned into text by getMessageForError.
					DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,
							(Integer) ((Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next()).getValue()), Toast.LENGTH_LONG, Gravity.CENTER);

				}

				GlobalDataManager.getInstance().getCateList().clear();
				com.rentalio.kitaboo.constants.utils.Utils
						.insertSharedPreferenceBooleanValue(
								getApplicationContext(),
								"isFetchBookListRequestCalled", false);

				GlobalDataManager.getInstance().getCateList().clear();

				GlobalDataManager.getInstance().setFetchAllBookRequired(true);
				GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);

				Intent mIntent = null;

				if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
					if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
						mIntent = new Intent(SplashScreenActivity.this, BrainspringLogin.class);
					} else {
						mIntent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
					}
					overridePendingTransition(0, 0);
				} else {
					mIntent = new Intent(SplashScreenActivity.this,
							LoginActivity.class);
					overridePendingTransition(0, 0);
				}
				startActivity(mIntent);
				SplashScreenActivity.this.finish();

			} else if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
				DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,
						(Integer) ((Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next()).getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
				if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
					DialogUtils.displayToast(this, getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG, Gravity.CENTER);


					Intent mIntent = null;

					if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
						if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
							mIntent = new Intent(SplashScreenActivity.this, BrainspringLogin.class);
						} else {
							mIntent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
						}
						overridePendingTransition(0, 0);
					} else {
						mIntent = new Intent(SplashScreenActivity.this,
								LoginActivity.class);
						overridePendingTransition(0, 0);
					}
					startActivity(mIntent);

					SplashScreenActivity.this.finish();
				}else{
					Intent mIntent = null;
					if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
						if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
							mIntent = new Intent(SplashScreenActivity.this, BrainspringLogin.class);
						} else {
							mIntent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
						}
						overridePendingTransition(0, 0);
					} else {
						mIntent = new Intent(SplashScreenActivity.this,
								LoginActivity.class);
						overridePendingTransition(0, 0);
					}
					startActivity(mIntent);

					SplashScreenActivity.this.finish();
				}
			}
		} else {
			// A null exception also sends the user to a login screen chosen by the same
			// LoginScreen_V2 rules.
			Intent mIntent = null;
			if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
				if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
					mIntent = new Intent(SplashScreenActivity.this, BrainspringLogin.class);
				} else {
					mIntent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
				}
				overridePendingTransition(0, 0);
			} else {
				mIntent = new Intent(SplashScreenActivity.this,
						LoginActivity.class);
				overridePendingTransition(0, 0);
			}
			startActivity(mIntent);

			SplashScreenActivity.this.finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Picks the splash drawable for the new orientation with the same flag rules as onCreate.
		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == 1) {
			if (mImageSplashScreen != null)
				if (getResources().getBoolean(R.bool.is_customized_communication) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone) || getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.configurable_splashscreen)) {
					if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_Brainspring_client)) {
						mImageSplashScreen.setImageResource(R.drawable.ic_splashscreen_portrait);
					}else if (getResources().getBoolean(R.bool.is_wet_client)) {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait_wet);
					} else {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
					}
				} else if (getResources().getBoolean(R.bool.is_NFHS_client)) {
					mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait_nfhs);
				} else {
					imageLoader.loadImage(0l, R.drawable.splashscreen_portrait, mImageSplashScreen);

				}
		} else {
			if (mImageSplashScreen != null) {
				if (getResources().getBoolean(R.bool.is_customized_communication) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_teach_stone) || getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.configurable_splashscreen)) {
					if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_Brainspring_client)) {
						mImageSplashScreen.setImageResource(R.drawable.ic_splashscreen_landscape);
					}else if (getResources().getBoolean(R.bool.is_wet_client)) {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape_wet);
					}else {
						mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
					}
				} else if(getResources().getBoolean(R.bool.is_NFHS_client)) {
					mImageSplashScreen.setImageResource(R.drawable.splaschscreen_landscape_nfhs);
				} else {
					imageLoader.loadImage(0l, R.drawable.splashscreen_landscape, mImageSplashScreen);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view and user references so pending callbacks do not keep them alive after the
		// splash closes.
		mImageSplashScreen = null;
		mCustomeUserVo = null;
		mProgressBarUnzipping = null;
	}

	@Override
	public void onThemeParseCompleted(ThemeParent theme) {
		// The parsed theme is stored as JSON under "UserTheme" via Gson and kept in
		// GlobalDataManager for the screens opened next.
		com.rentalio.kitaboo.constants.utils.Utils
				.insertSharedPrefernceStringValues(getApplicationContext(),
						"myPrefs", "UserTheme", new Gson().toJson(theme, ThemeParent.class));
		GlobalDataManager.getInstance().setTheme(theme);
	}

	@Override
	public void onTaskCompleted(Boolean result) {

		// Called when the old UGC migration started in AppUpdatedTask finishes; it then runs the
		// book update, whose completion arrives in onUpdateCompleted.
		BookUpdateAsyncTask bookUpdateAsyncTask = new BookUpdateAsyncTask(getApplicationContext());
		bookUpdateAsyncTask.setAppUpdateListener(this);
		bookUpdateAsyncTask.execute();

	}

	@Override
	public void onUpdateCompleted(boolean dataMigration) {
		Log.e("TAG", "onApp Update completed");
		// is_Required is cleared in both preference stores that AppUpdatedTask checks, so later
		// launches skip the update path.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "data_migration", dataMigration);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "is_Required", false);
		com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(this, "is_Required", false);
		// A logged-in user gets a category fetch, whose response then calls startLoading;
		// otherwise loading starts at once.
		if (mIsLogin) {
			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(DBController.getInstance(this).getManager().getLogInUserVO().getToken(), this);
		} else {
			startLoading();
		}
	}
	@Override
	public void onUpdateFailed() {
	}

	private void deleteCategoryBooksMappingTable() {
		DBController.getInstance(this).getManager().deleteCategory();
	}

	private void renameDownloadedBook() {
	}

	@Override
	public void onTaskCompletedMydata(ArrayList<HighlightVO> listOfHighlights) {
	}

	@Override
	public void onHighlightTaskCompleted(ArrayList<HighlightVO> listOfHighlights) {

	}

	/**
	 * Decides on the main thread between plain loading and the update path; the background step
	 * does no work and returns false.
	 */
	class AppUpdatedTask extends AsyncTask<Void, Integer, Boolean> {

		String Source = Constants.OLDDATA + Constants.getROOTFOLDER();

		@Override
		protected void onPreExecute() {

			// Outside the excluded builds, the progress bar and label appear when either
			// preference store flags an update as required.
			if (!getResources().getBoolean(R.bool.is_Oup_client) && !getResources().getBoolean(R.bool.is_senda_client) && !getResources().getBoolean(R.bool.is_it_worldbook) && !getResources().getBoolean(R.bool.is_Brasas_client)) {
				if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)) {
					mProgressBarUnzipping.setVisibility(View.VISIBLE);
					Config.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		protected Boolean doInBackground(Void... param) {
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent intent = getIntent();
			String action = intent.getAction();

			// VIEW launches are left to the token callbacks, so this task neither navigates nor
			// updates for them.
			if (!Intent.ACTION_VIEW.equals(action)) {
				// When neither store flags an update, loading starts; otherwise the login time is
				// restored and the update chain begins.
				if (!com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false) && !com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)) {
					startLoading();
				} else {
					Log.e("TAG", "onApp Update start");
					// LOGIN_TIME comes from preferences first, then from the logged-in user's
					// record, then from the current time on trial builds, e.g. pref 0, user time 0
					// and no trial flag leave 0 and no user file is written.
					long loginTimeFirst = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceLongValue(SplashScreenActivity.this, "myPrefs", "LOGIN_TIME", 0);

					long loginTimeInMili = System.currentTimeMillis();
					if (loginTimeFirst != 0) {
						loginTimeInMili = loginTimeFirst;
					} else {
						UserVO userVO = (UserVO) DBController.getInstance(SplashScreenActivity.this).getManager().getLogInUserVO();
						if (userVO != null) {
							loginTimeInMili = userVO.getLoginTime();
						}
						if (loginTimeInMili == 0) {
							if (getResources().getBoolean(R.bool.is_trial_guide)) {
								loginTimeInMili = System.currentTimeMillis();
							}
						}
					}
					SharedPreferences.Editor mEditor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
					mEditor.putLong("LOGIN_TIME", loginTimeInMili);
					mEditor.apply();
					if (loginTimeInMili != 0) {

						BookExpiryUtils.createUserFileWithLoginTime(SplashScreenActivity.this, loginTimeInMili);
					}
					Log.e("TAG", "onApp Update loginTimeInMili " + loginTimeInMili + " loginTimeInStr1 " + loginTimeFirst);

					// With the update-issue flag and a version number below 500 (e.g. "4.8.1"
					// gives 481), old UGC is migrated first and the book update follows in
					// onTaskCompleted; otherwise category mappings are deleted, a full book fetch
					// is requested and the book update runs directly.
					if (getResources().getBoolean(R.bool.app_update_issue) && appVersion < 500) {
						GetAllOldUGCData getAllOldUGCData = new GetAllOldUGCData(getApplication());
						getAllOldUGCData.setTaskCompleteListner(SplashScreenActivity.this);
						getAllOldUGCData.createUserBookId();
					} else {
						deleteCategoryBooksMappingTable();
						renameDownloadedBook();
						GlobalDataManager.getInstance().setFetchAllBookRequired(true);
						BookUpdateAsyncTask bookUpdateAsyncTask = new BookUpdateAsyncTask(getApplicationContext());
						bookUpdateAsyncTask.setAppUpdateListener(SplashScreenActivity.this);
						bookUpdateAsyncTask.execute();
					}
				}
			}


		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCodePermission, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCodePermission, permissions, grantResults);
		// Code 1 matches the request made in CheckDirectory; an empty result, as when the request
		// is cancelled, does nothing.
		if (requestCodePermission == 1) {

			// Granted permission resumes the launch with AppUpdatedTask.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// When a rationale can be shown, a build-specific message is displayed, and OK
				// calls CheckDirectory, which requests the permission again; the default message
				// has the app name formatted into it.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					if (getResources().getBoolean(R.bool.is_kaeden_client)) {
						String msg = String.format(getResources().getString(R.string.permission_msg_));
						DialogUtils.showOKAlert(new View(this), 1, SplashScreenActivity.this, getResources().getString(R.string.permission_title), msg, new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {
								CheckDirectory();
							}
						});
					} else if(getResources().getBoolean(R.bool.is_it_proliteracy_worldwide)){
                        String msg = String.format(getResources().getString(R.string.permission_msg_pro));
                        DialogUtils.showOKAlert(new View(this), 1, SplashScreenActivity.this, getResources().getString(R.string.permission_title), msg, new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                                CheckDirectory();
                            }
                        });
                    }
                    else {
						String msg = String.format(getResources().getString(R.string.permission_msg), getResources().getString(R.string.app_name));
						DialogUtils.showOKAlert(new View(this), 1, SplashScreenActivity.this, getResources().getString(R.string.permission_title), msg, new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {
								CheckDirectory();
							}
						});
					}
				} else {
					// When no rationale is shown, loading continues without the update task after
					// a toast.
					Toast toast = Toast.makeText(this, getResources().getString(
							R.string.permission_never_ask_msg), Toast.LENGTH_LONG);
					toast.show();
					startLoading();
				}

			}
		}
	}

	@Override
	public void onOKClick(View view) {

	}

	private void setLocale(String lang) {
		Log.e("localeset", "===" + com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "hb"));
		// "zh_TW" is mapped to Locale.TRADITIONAL_CHINESE because new Locale("zh_TW") would treat
		// the whole text as a language code; other codes become a language-only Locale.
		if (lang.equals("zh_TW")) {
			mLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			mLocale = new Locale(lang);
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Updates the resources' configuration in place, refreshes the splash image through
		// onConfigurationChanged, and stores the code under "locale", which the language response
		// check compares against.
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);

	}

	private static String getProjectBookPath() {
		// mkdirs creates any missing parent folders; its result is not checked.
		File roorPath = new File(Constants.ALLBOOKROOTPATH);

		if (!roorPath.exists()) {
			roorPath.mkdirs();
		}

		return Constants.ALLBOOKROOTPATH;
	}

	private void getEndPointURLsFromAPI() {
		// Online, the fetched base and micro-service URLs set up the service adapter and the SDK,
		// and the micro-service base also serves as the online download URL; the URLs are stored
		// for offline launches. A failed fetch is ignored, leaving the adapter as it was.
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			KitabooServiceAPI.getObject().getServiceAdapter().fetchServiceURL(new IServiceResponseListener() {

				@Override
				public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
					FetchServiceURLResponse fetchServiceURLResponse = (FetchServiceURLResponse) iServiceResponse;

					KitabooServiceAPI.getObject().initService(fetchServiceURLResponse.getBaseURL(), fetchServiceURLResponse.getMicroServicesBaseURL());
					KitabooSDK.setServiceUrl(fetchServiceURLResponse.getBaseURL());
					KitabooSDK.setServiceUrlMicroservices(fetchServiceURLResponse.getMicroServicesBaseURL());
					KitabooSDK.setDownloadUrlForOnline(fetchServiceURLResponse.getMicroServicesBaseURL());
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "BASE_URL", fetchServiceURLResponse.getBaseURL());
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "MICRO_SERVICES_BASE_URL", fetchServiceURLResponse.getMicroServicesBaseURL());
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "DOWNLOAD_BOOK_URL", fetchServiceURLResponse.getDownloadURL());
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(SplashScreenActivity.this, "IS_URL_FETCHED", true);

				}

				@Override
				public void requestErrorOccured(ServiceException e) {

				}
			});
		} else {


			// Offline, the URLs saved by an earlier fetch are used, falling back to the
			// server_pointing resource and the built-in micro-service root.
			String baseURL = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "BASE_URL", getResources().getString(R.string.server_pointing));
			String baseURLMicroServices = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "MICRO_SERVICES_BASE_URL", ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE);

			KitabooServiceAPI.getObject().initService(baseURL, baseURLMicroServices);
			KitabooSDK.setServiceUrl(baseURL);
			KitabooSDK.setServiceUrlMicroservices(baseURLMicroServices);
			KitabooSDK.setDownloadUrlForOnline(baseURLMicroServices);
		}

	}
}
