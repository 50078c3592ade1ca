/*
 * Builds a settings screen around the logged-in user held by UserController, loading that user
 * from the database first when the controller has no user ID. The screen runs in this order:
 * onCreate, then initView, then setUpLanguageList, then the password field watchers, then
 * setTextStrings. Taps all go through onClick, which compares the tapped view with the bound
 * fields and switches panels, while onBackPressed steps back through them. Picture changes run
 * through onActivityResult, which routes the camera, gallery and crop results using three request
 * codes and the shared fields mClickonCoverpicChange, imageUri and imgFile. Password changes run
 * in ChangePassword, which refreshes the token and tries again when the token has expired.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.Locale;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import java.lang.reflect.Field;
import android.content.ActivityNotFoundException;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.UserAnalyticsReportResponse;
import org.json.JSONArray;
import android.content.res.Resources;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import androidx.annotation.NonNull;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.services.background.ProfilePicUploadService;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.Map;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Profile and settings screen: profile details, profile and cover pictures, password change and
 * institute lookup. It picks one of several layouts by device type, orientation and client
 * resource flags, builds its texts per client flavour, then wires the password-change fields and
 * the profile pictures. It switches between the profile, edit, picture and password panels by
 * toggling view visibility, opens client-specific web links, and runs sign-out or the trial
 * registration hand-off. Picture changes run as a chain of activity results: camera or gallery,
 * then crop, then save and upload; the profile picture is shown and refreshed afterwards.
 */
public class NewProfileSetting extends AppCompatActivity
		implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController,IServiceResponseListener, AdapterView.OnItemSelectedListener {

	/**
	 * This is static, so its value is shared by every instance of the screen and stays set after
	 * the activity is destroyed. defaultPicture sets it to false.
	 */
	public static boolean toggleStatus = true;

	/**
	 * Password length bounds of 1 to 64 characters; isInputValid writes the same bounds as literal
	 * numbers.
	 */
	private final  int PASSWORD_CHARACTER_UPER_LIMIT = 64, PASSWORD_CHARACTER_LOWER_LIMIT = 1;
	private final KitabooBookShelfType deviceType = KitabooBookShelfType.MOBILE;
	/**
	 * Set by each tap on the preview icon; togglePasswordVisibility reads it, and so does the
	 * preview icon's accessibility delegate when it picks the show or hide description.
	 */
	private boolean _isPasswordVisible = false;
	private final String strUserFisrtName = "";
	private final String strUserLastName = "";
	/**
	 * Entries for the spinner in the order onItemSelected expects: position 0 applies locale "kl"
	 * and position 1 applies "da".
	 */
	String[] language = {"Kalaallisut", "Dansk"};
	/**
	 * Counts the delayed picture refreshes posted by startHandler; initHandler resets it to 0 and
	 * startHandler stops posting once it passes 9.
	 */
	private int backgroundCount = 0;

	/**
	 * Index of the confirmed entry in the language list; the cancel buttons give it back to the
	 * adapter so that reopening the dialog shows the last confirmed choice.
	 */
	int selectedLangPosition = 0;
	private TextView selectedLangTextView;
	/**
	 * Tracking JSON built by syncDataBeforeLogOut from the stored analytics of the open book; it
	 * is reset to null before each build.
	 */
	private String kitabooanalytic = "";
	/**
	 * isReaderOpen and isBookshelfOpen come from the launching intent's extras, while
	 * isSaveButtonClick is set when a name save starts an upload and is cleared by
	 * profilePicUploadStatus once its dialog has been shown.
	 */
	private boolean isReaderOpen = false, isBookshelfOpen = false, isSaveButtonClick = false;
	/**
	 * Book ID passed in by the reader; syncDataBeforeLogOut uses it to find that book among the
	 * recently viewed ones, and it stays 0 when the extra is absent.
	 */
	private long currentOpenedBookID = 0;

	/**
	 * Both are set by the institute list response in requestCompleted and are not reset between
	 * responses.
	 */
	private boolean isInstituteAvailable = false, isOnlyOneInstituteAvailable = false;
	/**
	 * Login source read from preferences after initView; the sign-out handler compares it against
	 * two values to decide whether to open the login screen.
	 */
	private String isNfhsLogin = null;
	private TextView tvHelpTour;
	/**
	 * Read in initView from the separate "MySharedPref" preferences file; it decides whether trial
	 * users get the register and sign-in links instead of sign-out.
	 */
	boolean trialUser = false;

	private RelativeLayout mTopContainer;
	private RelativeLayout languageRelativeLayout;
	private TextView langDropDownTextView;
	private TextView langLeftTextView;

	private TextView txtSelectlang;

	private TextView mTxtfirstName;
	private TextView mTxtlastName;

	private TextView mNameDisplayText;
	Typeface mTypeface;
	Locale mLocale;
	String mMakePhotoUri;
	/**
	 * Content URI that the camera app writes into, created by callCamera; onActivityResult decodes
	 * it once the REQUEST_CAMERA result comes back.
	 */
	Uri imageUri = null;
	private TextView mTxtSelectlang;
	private TextView mTxtProfile;
	/**
	 * anaylticsPDFHeaders builds the report request from its own literal copies of these texts and
	 * keys.
	 */
	private final String DEVICE_IDENTIFIER = "Device Identifier: ";
	private final String APP_VERSION = "App Version: ";
	private final String Report_GENERATED = "Report Generated: ";
	private final String USER_EMAIL_HEADER = "User Email";
	private final String BOOK_ID_HEADER = "Book ID";
	private final String TITLE_HEADER = "Title";
	private final String FROM_TIME_HEADER = "From (Time)";
	private final String TO_TIME_HEADER = "To (Time)";
	private final String TOTAL_TIME_HEADER = "Total Time (Seconds)";
	private final String PAGE_NUMBER_HEADER = "Page Number";
	private final String USER_EMAIL_DATAKEY = "useremail";
	private final String BOOK_ID_DATAKEY = "bookid";
	private final String TITLE_DATAKEY = "title";
	private final String FROM_TIME_DATAKEY = "bookOpenTimestamp";
	private final String TO_TIME_DATAKEY = "accessTimestamp";
	private final String TOTAL_TIME_DATAKEY = "time_spent";
	private final String PAGE_NUMBER_DATAKEY = "page_number";
	/**
	 * Address read by openWebViewLink; each caller sets it just before the call, so the value left
	 * from an earlier link never leaks into another one.
	 */
	private String mWebURL = "";
	/**
	 * Link addresses loaded from the user's stored settings in initView, or set to built-in
	 * addresses for one client flag; the two links and their dividers are shown or hidden by which
	 * of these are non-empty.
	 */
	private String privacyPolicyAvailability;
	private String termsAndConditionsAvailability;



	private TextView changeInstitute, instituteName;
	private TextView instituteLogo;
	private TextView textInstitute;


	private View dividerview1, dividerview2;

	/**
	 * Target of the last saveImageToFile call, kept after the write finishes.
	 */
	File file;
	/**
	 * Chooses between the cover file and the profile file at each step of the capture, crop and
	 * save chain, so it must hold the same value from the first startActivityForResult until the
	 * crop result arrives.
	 */
	private Boolean mClickonCoverpicChange = false;

	/**
	 * Temporary camera file named after the user ID; onActivityResult reads its EXIF orientation
	 * and then deletes it.
	 */
	File imgFile;
	private TextView mchangeCover;
	private ImageView mCoverPic;
	private TextView mchangeCoverpic;

	private TextView mCamera;
	private TextView mPreview;
	private TextView msaveclick;
	private LinearLayout mInformationContainer, bottom_info_layout, bottom_info_layout_wset, bottom_info_layout_islamic;
	private LinearLayout mSupportLayout;
	private RelativeLayout mLegalInfoLayout;
	private TextView userGeneratedReport;
	private TextView mLegal;
	private TextView mTermsAndCondition;
	private TextView mCookieInfo;
	private TextView mSupportlibrary;
	private TextView mAcepSupport;
	private TextView mContactUS;
	private TextView mAboutUs;
	private TextView mPrivacyPolicy;
	private RelativeLayout mMainContainer;
	private ScrollView mChangepasswordMainContainer;
	private LinearLayout mInfoContainer;
	private LinearLayout mAcepSupportLayout;
	private View mSpinnerLine;
	private CircleImageView mProfileSettingPic;
	private CircleImageView mProfileSettingPic_1;
	private TextView mProfilesettingUser;
	private TextView mEmailIdtxt;
	private Button mProfileSettingChangePasswordCancel;
	private RelativeLayout mProfileSettingChangePasswordContainer;
	private EditText mProfileSettingChangePasswordCurrent;
	private EditText mProfileSettingChangePasswordNew;
	private EditText mProfileSettingChangePasswordConfirmNew;
	private Button mSaveButton;
	private Button mCancel;
	private TextView mChangepassword;
	private Context mContext;
	private TextView mSignOutIcon;
	private TextView mVersiontxt, tv_registernow, tv_signin;
	private CircleImageView mNewprofilepic;
	private EditText mFirstnameEdttxt;
	private EditText mLastnameEdttxt;
	private TextView mLastnametxtUser;
	private TextView mEditProfileEmailtxt;
	private TextView mUpdateProfilepic;
	private Button mEditprofilecancel;
	private Button mEditprofilesave;
	private Spinner mSpinner;
	private TextView mManageDeviceStatus;
	private TextView mLogoutBtn;
	private TextView mResetPassword;
	private RelativeLayout mName_Email;
	private RelativeLayout mUserdetailslayout;
	private RelativeLayout mUpdatepic;
	private LinearLayout mprofilesetting;
	private RelativeLayout mEmail_name;
	private LinearLayout mNew_pass_container;
	private TextView mBack;
	private TextView mDisplaynametxt;
	private TextView mLastnametxt;
	private Intent previourIntent;
	private TextView mCameraIcon;
	private RelativeLayout mLogOutcontainer;
	private View mGradientView;
	private RelativeLayout rlFirstName, rlLastName;
	private ProgressBar userDataProgress;
	private CameraGallery mCameraGallery;
	private LinearLayout lin_newUserornot;
	/**
	 * New password taken from the form just before ChangePassword starts.
	 */
	private String password;

	private ArrayAdapter mArrayadapter;
	private GoogleSignInClient mGoogleSignInClient;
	private AlertDialog languageChangeDialog;
	private SelectLanguageAdapter languageAdapter;
	/**
	 * Main-thread handler and picture refresh runnable set up by initHandler; onDestroy removes
	 * any pending post and drops both references.
	 */
	private Handler idleCheckHandler;
	private Runnable idleCheckRunnable;
	/**
	 * Report download in flight, if any; onDestroy cancels it so that the PDF viewer is not opened
	 * from a destroyed screen.
	 */
	private DownloadPdfTask downloadPdfTask;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The stored locale is applied before setContentView so that the chosen layout inflates
		// with that language's resources; setLocale also writes the value back to the same
		// preference.
		String mLanguageCode = Utils.getSharedPreferenceStringValue(this, "myPrefs","locale","");
		setLocale(mLanguageCode);
		// Pan mode moves the window up for the keyboard instead of resizing it, so the password
		// fields stay in view without the layout being recalculated.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
		// Phones are locked to portrait and get one layout. Tablets in portrait (value 1, which is
		// Configuration.ORIENTATION_PORTRAIT) choose among three layouts by client flag, and
		// tablets in landscape choose between two.
		if (Utility.isDeviceTypeMobile(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.new_mob_profile_setting);
		} else {
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == 1) {
				if (getResources().getBoolean(R.bool.is_NFHS_client)) {
					setContentView(R.layout.new_tab_profile_nfh);
				} else {

					if(getResources().getBoolean(R.bool.is_Brainspring_client))
					{
						setContentView(R.layout.new_tabprofilesetting_brainspring);
					}
					else {
						setContentView(R.layout.new_tab_profile_setting);
					}

				}

			} else {
				if (getResources().getBoolean(R.bool.is_NFHS_client)) {
					setContentView(R.layout.new_tab_profile_land_nfhs);
				} else {
					setContentView(R.layout.new_tab_profile_setting_land);
				}

			}

		}
		// The extras are read before initView because initView checks isBookshelfOpen when it
		// decides which logout row to show.
		Intent fromDeeplink = getIntent();
		if (fromDeeplink.hasExtra("fromBookshelf")) {
			isBookshelfOpen = fromDeeplink.getBooleanExtra("fromBookshelf", false);
		}
		if (fromDeeplink.hasExtra("fromReader")) {
			isReaderOpen = fromDeeplink.getBooleanExtra("fromReader", false);
			currentOpenedBookID = fromDeeplink.getLongExtra("currentOpenedBookID", 0);
			Log.e("fromReader", "fromReader" + currentOpenedBookID);


		}

		// When the stored bookshelf type is the mobile one, sensor portrait replaces the fixed
		// portrait lock set above, so the screen can also turn upside down.
		if (Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}


		mContext = NewProfileSetting.this;

		// A user ID of 0 means the controller has not been filled in this process, so it is loaded
		// from the logged-in row in the database before initView reads the names, token and
		// picture.
		if (UserController.getInstance(mContext).getUserVO().getUserID() == 0) {
			UserVO userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
			UserController.getInstance(this).fillUserVOFromDB(userVo);
		}
		// initView binds every view that the code below relies on, including the footer layouts
		// and the three password fields, so it has to come first.
		initView();
		isNfhsLogin = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "nfhsLogin", "");
		// Footer choice: one flag shows the alternate footer, and the WSET flag then hides the
		// default footer and shows its own, whatever the earlier branch decided.
		if (getResources().getBoolean(R.bool.is_islamic_publication)) {
			bottom_info_layout_islamic.setVisibility(View.VISIBLE);
			bottom_info_layout.setVisibility(View.GONE);
		} else {
			bottom_info_layout.setVisibility(View.VISIBLE);
			bottom_info_layout_islamic.setVisibility(View.GONE);
		}
		if (getResources().getBoolean(R.bool.is_WSET_client)) {
			bottom_info_layout_wset.setVisibility(View.VISIBLE);

			bottom_info_layout.setVisibility(View.GONE);

		} else {
			bottom_info_layout_wset.setVisibility(View.GONE);

		}
		// For these two flags the same stored locale is applied again after initView, which makes
		// sure the resources configuration still carries it.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}

		//Multilingual support
		if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
			setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}
		// Needs selectedLangTextView, which initView binds, and builds the language dialog that
		// the language row opens later.
		setUpLanguageList();

		// Each of the three watchers enables Save only when all three password fields are
		// non-empty, checking the other two fields itself. For example, current "a", new "" and
		// confirm "b" leaves Save disabled at half opacity. Typing in a field also clears the
		// error mark on that field.
		mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (mProfileSettingChangePasswordNew.getText().toString().length() >= 1 && mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= 1) {
						disablePasswordDone(true, 1);
					} else {
						disablePasswordDone(false, .5f);
					}
				} else {
					disablePasswordDone(false, .5f);
				}
				mProfileSettingChangePasswordCurrent.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

// Custom class to filter out the space char from password.

		InputFilter filter_space_ = new InputFilter() {

			boolean canEnterSpace = false;

			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (mProfileSettingChangePasswordNew.getText().toString().equals("")) {
					canEnterSpace = false;

				}

				StringBuilder builder = new StringBuilder();
				for (int i = start; i < end; i++) {
					char currentChar = source.charAt(i);

					if (!Character.isWhitespace(currentChar)) {
						builder.append(currentChar);
					}
				}
				return builder.toString();
			}
		};

		// Same rule as the current-password watcher, seen from the new-password field: Save is
		// enabled only when the confirm and current fields are also non-empty.
		mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {

			@Override

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					if (s.length() >= 1) {
						if (mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= 1 && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
							disablePasswordDone(true, 1);
						} else {
							disablePasswordDone(false, .5f);
						}
					} else {
						disablePasswordDone(false, .5f);
					}
				} else {
					disablePasswordDone(false, .5f);
				}
				mProfileSettingChangePasswordNew.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Same rule seen from the confirm field: Save is enabled only when the new and current
		// fields are also non-empty.
		mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher() {

			@Override

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (s.length() >= 1) {
						if (mProfileSettingChangePasswordNew.getText().toString().length() >= 1 && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
							disablePasswordDone(true, 1);
						} else {
							disablePasswordDone(false, .5f);
						}
					} else {
						disablePasswordDone(false, .5f);
					}
				} else {
					disablePasswordDone(false, .5f);
				}
				mProfileSettingChangePasswordConfirmNew.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// For this client flag alone, the connection check runs on launch.
		if(getResources().getBoolean(R.bool.is_voyger_client)){
			com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this);
		}
		setImage(mProfileSettingPic);
		setImage(mProfileSettingPic_1);
		// Runs last, so the label and logout texts it sets replace those set during initView.
		setTextStrings();

	}

    /**
     * Builds the language list for the current client flag, finds the stored locale in it, and
     * prepares the dialog that the language row opens. Confirming in the dialog saves and applies
     * the locale, reports it to the server and restarts this screen.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> languageModels = new ArrayList<>();

            if(getResources().getBoolean(R.bool.is_islamic_publication)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_arabic),getResources().getString(R.string.language_title_arabic_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_dari),getResources().getString(R.string.language_title_dari_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_farsi),getResources().getString(R.string.language_title_farsi_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_french),getResources().getString(R.string.language_title_french_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_gujarati),getResources().getString(R.string.language_title_gujrati_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese),getResources().getString(R.string.language_title_portuguese_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_russion),getResources().getString(R.string.language_title_russian_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_tajik),getResources().getString(R.string.language_title_tajik_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_urdu),getResources().getString(R.string.language_title_urdu_islamic)));
            }
            else if(getResources().getBoolean(R.bool.is_WSET_client)){
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_chinese),getResources().getString(R.string.language_title_chinese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_dutch),getResources().getString(R.string.language_title_dutch)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_german),getResources().getString(R.string.language_title_german)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_french),getResources().getString(R.string.language_title_french)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_greek),getResources().getString(R.string.language_title_greek)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_korean),getResources().getString(R.string.language_title_korean)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese),getResources().getString(R.string.language_title_portuguese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_japanese),getResources().getString(R.string.language_title_japanese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_spanish),getResources().getString(R.string.language_title_spanish)));
            }
            else if (getResources().getBoolean(R.bool.is_sonivy_client)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
                // Traditional Chinese uses the code "zh_TW", which setLocale maps to
                // Locale.TRADITIONAL_CHINESE instead of building a plain language locale.
                languageModels.add(new LanguageModel("zh_TW",getResources().getString(R.string.language_title_chinese_traditional)));
            }
            else if(getResources().getBoolean(R.bool.is_sadan_publishing)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_hebrew),getResources().getString(R.string.language_title_Hebrew)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
            }
             else {
            languageModels.add(new LanguageModel("en", "English"));
            languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), "Spanish (Español)"));
            languageModels.add(new LanguageModel("no", "Norwegian (Norsk)"));
            languageModels.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language)));
        }
        // Defaults to "ar" when nothing is stored. If the code matches no entry, the position
        // keeps its earlier value, which is 0 on first launch: a stored "fr" with the default list
        // shows "English".
        String currentLang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        for (int i = 0; i < languageModels.size(); i++) {
            if (currentLang.equalsIgnoreCase(languageModels.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }

        selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view;

        // Tablets in landscape get a separate popup layout; phones and tablets in portrait share
        // one.
        if (!Utility.isDeviceTypeMobile(mContext)) {
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                view = mInflater.inflate(R.layout.lang_change_pop_up_layout, null);
            } else {
                view = mInflater.inflate(R.layout.lang_change_pop_up_layout_land, null);
            }
        } else {
            view = mInflater.inflate(R.layout.lang_change_pop_up_layout, null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        LinearLayout mLanguageParentLayout = view.findViewById(R.id.language_parent_layout);
        RelativeLayout mButtonsParentLayout = view.findViewById(R.id.okcncel_btns);

        String langCode = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // The second button row is shown only for the client flag checked here, with an Arabic or
        // listed locale. Both button pairs are wired to the same actions below, so whichever pair
        // the layout shows behaves the same.
        if (getResources().getBoolean(R.bool.is_islamic_publication) && (Utils.isArabicLanguage(this) || langCode.equalsIgnoreCase("fr")
        || langCode.equalsIgnoreCase("ta") || langCode.equalsIgnoreCase("gu") || langCode.equalsIgnoreCase("fa") || langCode.equalsIgnoreCase("ru")
        || langCode.equalsIgnoreCase("dr") || langCode.equalsIgnoreCase("ur") || langCode.equalsIgnoreCase("pt"))) {
            mButtonsParentLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonsParentLayout.setVisibility(View.GONE);
        }

        Utils.setCustomRTLDirection(mContext, mLanguageParentLayout);

        TextView selectLangTextView = view.findViewById(R.id.selectLanguageTitleTextView);
        selectLangTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        Utils.setCustomTextDirection(mContext, selectLangTextView);
        if (getResources().getBoolean(R.bool.is_native_english))
            selectLangTextView.setTypeface(mTypeface, Typeface.NORMAL);
        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRecyclerView);
        TextView okTextView = view.findViewById(R.id.okTextView);
        TextView cancelTextView = view.findViewById(R.id.cancelTextView);
        TextView tv_ok = view.findViewById(R.id.tv_okk);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        cancelTextView.setTypeface(mTypeface, Typeface.NORMAL);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        languageAdapter = new SelectLanguageAdapter(mContext, languageModels, selectedLangPosition);
        languageRecyclerView.setAdapter(languageAdapter);
        languageChangeDialog = builder.create();

        // Tapping an entry only moves the highlight in the adapter; nothing is saved until OK is
        // tapped.
        languageAdapter.setOnLanguageClick((langPos, languageModel) -> {
            languageAdapter.setLangPosition(langPos);
            languageAdapter.notifyDataSetChanged();
        });

        // OK saves the chosen code, applies it, sets the SDK's Arabic flag only for "ar", sends it
        // to the server and marks the language as changed. It then finishes and restarts this same
        // intent with animations off, so that every view is inflated again in the new language.
        tv_ok.setOnClickListener(v -> {

            selectedLangPosition = languageAdapter.getLangPosition();
            selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
            String langCode1 = languageModels.get(selectedLangPosition).getLanguageCode();
            Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", langCode1);
            setLocale(langCode1);
            if (langCode1.equalsIgnoreCase("ar"))
                SDKManager.getInstance().setArabic(true);
            else
                SDKManager.getInstance().setArabic(false);
            saveLang(langCode1);
            languageChangeDialog.dismiss();
            Utils.insertSharedPreferenceBooleanValue(this, "LangChange", true);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        // Cancel puts the highlight back on the last confirmed entry, so the dialog does not
        // reopen showing an unconfirmed choice.
        tv_cancel.setOnClickListener(v -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });

        okTextView.setOnClickListener(v -> {

            selectedLangPosition = languageAdapter.getLangPosition();
            selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
            String langCode12 = languageModels.get(selectedLangPosition).getLanguageCode();
            Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", langCode12);
            setLocale(langCode12);
            if (langCode12.equalsIgnoreCase("ar"))
                SDKManager.getInstance().setArabic(true);
            else
                SDKManager.getInstance().setArabic(false);
            saveLang(langCode12);
            languageChangeDialog.dismiss();
            Utils.insertSharedPreferenceBooleanValue(this, "LangChange", true);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        cancelTextView.setOnClickListener(v -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });
    }
    /**
     * Sends {"locale": lang} with the user's token and this activity as the listener, so the reply
     * arrives in requestCompleted as the language save type; an analytics event records the chosen
     * code.
     */
    void saveLang(String lang) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + obj.toString());
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), obj.toString(), this);

        Bundle params = new Bundle();
        params.putString("language", lang);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", params);
    }
    /**
     * Takes a View so that a layout can bind it as a click handler; it opens the page only when
     * the stored address is non-empty.
     */
    public void openPrivacyPolicy(View v) {
        mWebURL = privacyPolicyAvailability;
        if (!mWebURL.isEmpty())
            openWebViewLink(v);
    }
    public void openTermsAndCondition(View v) {
        mWebURL = termsAndConditionsAvailability;
        if (!mWebURL.isEmpty())
            openWebViewLink(v);
    }
    /**
     * Opens the in-app web view at mWebURL with orientation left unlocked; callers must set
     * mWebURL first.
     */
    private void openWebViewLink(View v) {
        Intent mIntent = new Intent(this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", mWebURL);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * Binds every view and applies the client resource flags, fonts, theme, user data and link
     * settings. Several views are bound again or hidden again further down, and the last
     * assignment decides the result, so moving blocks around can change what is shown.
     */
    private void initView() {
        bottom_info_layout_wset = (LinearLayout) findViewById(R.id.bottom_info_layout_wset);
        bottom_info_layout_islamic = (LinearLayout) findViewById(R.id.bottom_info_layout_islamic);
        bottom_info_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        rlFirstName = (RelativeLayout) findViewById(R.id.rlFirstName);
        AccessibilityController.setViewAccessibility(rlFirstName);

        rlLastName = (RelativeLayout) findViewById(R.id.rlLastName);
        AccessibilityController.setViewAccessibility(rlLastName);

        // Arabic, Hebrew and the three listed locale codes take the right-to-left icon font; every
        // other locale takes the default one.
        final String selectedLocale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs",
                "locale", "");
        Typeface typeface;
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this) || selectedLocale.equalsIgnoreCase("dr")
                || selectedLocale.equalsIgnoreCase("ur") || selectedLocale.equalsIgnoreCase("fa")) {
            typeface = Typefaces.get(this, getResources().
                    getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
        } else {
            typeface = Typefaces.get(this, getResources().
                    getString(R.string.kitaboo_bookshelf_font_file_name));
        }
        // mTypeface is the text font used across the labels; it is chosen by client flag
        // independently of the icon font above.
        if (getResources().getBoolean(R.bool.is_native_english)) {
            mTypeface = Typeface.createFromAsset(getBaseContext().getAssets(), "font/Gibson_Regular.ttf");
        } else if (getResources().getBoolean(R.bool.is_castle_client)) {
            mTypeface = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().
                    getString(R.string.text_font_style_castle));
        } else {
            mTypeface = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().
                    getString(R.string.text_font_style));
        }
        initializeTypeface(typeface);
        final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.profile_parent_layout);
        Utils.setCustomRTLDirection(this, parentLayout);
        mGradientView = findViewById(R.id.gradient_view);
        mMainContainer = (RelativeLayout) findViewById(R.id.mailContainer);
        mChangepasswordMainContainer = (ScrollView) findViewById(R.id.scrollView);
        mCoverPic = (ImageView) findViewById(R.id.cover_pic);
        mUpdateProfilepic = (TextView) findViewById(R.id.update_picture_txt);
        mchangeCoverpic = (TextView) findViewById(R.id.update_cover_photo_txt);
        AccessibilityController.setViewAccessibility(mchangeCoverpic);
        mchangeCoverpic.setTypeface(typeface);
        mchangeCoverpic.setAllCaps(false);
        SharedPreferences prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        trialUser = prefs.getBoolean("trialUser", false);
        mchangeCoverpic.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
        // This flag gets a fixed 80-pixel width with one line and an ellipsis at the end, so long
        // translations of the update-picture label are cut off.
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mUpdateProfilepic.setWidth(80);
            mUpdateProfilepic.setMaxLines(1);
            mUpdateProfilepic.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The edit icon stays hidden unless the edit-profile flag is on; later branches and panel
        // changes can show it again.
        if (!getResources().getBoolean(R.bool.show_edit_profile_option)) {
            mchangeCoverpic.setVisibility(View.GONE);
        }
        mBack = (TextView) findViewById(R.id.back);
        AccessibilityController.setViewAccessibility(mBack);
        mTopContainer = (RelativeLayout) findViewById(R.id.topContainer);
        Utils.setCustomRTLDirection(this, mTopContainer);
        mBack.setTypeface(typeface);
        mBack.setAllCaps(false);
        tvHelpTour = (TextView) findViewById(R.id.tvHelpTour);
        // The help_tour_feature_enable line below sets the visibility again, so its value is the
        // one that holds.
        if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP)) {
            tvHelpTour.setVisibility(View.GONE);
        } else {
            tvHelpTour.setVisibility(View.VISIBLE);
        }
        tvHelpTour.setOnClickListener(this);

        tvHelpTour.setVisibility(getResources().getBoolean(R.bool.help_tour_feature_enable) ? View.VISIBLE : View.GONE);

        mSignOutIcon = (TextView) findViewById(R.id.sinOutIcon);
        mSignOutIcon.setTypeface(typeface);
        mSignOutIcon.setAllCaps(false);
        mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);
        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);

        mCameraIcon = (TextView) findViewById(R.id.update_cover_photo_CAMERA);
        mCameraIcon.setTypeface(typeface);
        mCameraIcon.setAllCaps(false);
        mCameraIcon.setText(ShelfUIConstants.PROFILE_CAMERA_IC_TEXT);

        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);

        mNewprofilepic = (CircleImageView) findViewById(R.id.newprofilepic);
        AccessibilityController.setViewAccessibility(mNewprofilepic);
        mCamera = (TextView) findViewById(R.id.updatepic_camera_icon);
        mCamera.setTypeface(typeface);
        mCamera.setAllCaps(false);
        mVersiontxt = (TextView) findViewById(R.id.txtVersion);
        mCamera.setText(ShelfUIConstants.PROFILE_EDITPIC_IC_TEXT);
        mProfileSettingPic = (CircleImageView) findViewById(R.id.profile_setting_pic);
        mProfileSettingPic_1 = (CircleImageView) findViewById(R.id.profile_setting_pic_1);
        mEmailIdtxt = (TextView) findViewById(R.id.profile_setting_email);
        mProfilesettingUser = (TextView) findViewById(R.id.profile_setting_user);
        mEditProfileEmailtxt = (TextView) findViewById(R.id.edit_profile_setting_email);

        mDisplaynametxt = (TextView) findViewById(R.id.display_name);
        mNameDisplayText = (TextView) findViewById(R.id.displayname);

        mLastnametxt = (TextView) findViewById(R.id.lastname);
        mLastnametxtUser = (TextView) findViewById(R.id.lastnameuser);

        RelativeLayout rl_username = (RelativeLayout) findViewById(R.id.username_container);
        RelativeLayout rl_EmailId = (RelativeLayout) findViewById(R.id.name_email);

        mChangepassword = (TextView) findViewById(R.id.changepassword);
        AccessibilityController.setViewAccessibility(mChangepassword);
        if (!getResources().getBoolean(R.bool.is_oncology_rehab))
            mChangepassword.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mManageDeviceStatus = (TextView) findViewById(R.id.tv_manage_device_status);
        // The report link and its progress bar are bound only when this flag is on, so
        // generateUserReport can run only through the listener added here.
        if (mContext.getResources().getBoolean(R.bool.show_user_generated_report)) {
            userGeneratedReport = (TextView) findViewById(R.id.UserGeneratedReport);
            userDataProgress = (ProgressBar) findViewById(R.id.userDataProgress);
            userGeneratedReport.setTypeface(mTypeface, Typeface.NORMAL);
            userGeneratedReport.setVisibility(View.VISIBLE);
            userGeneratedReport.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            userGeneratedReport.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            userGeneratedReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateUserReport();
                }
            });
        }
        mManageDeviceStatus.setContentDescription(mContext.getResources().getString(R.string.manage_device_status_text) +
                ",   Double Tap To open" + mContext.getResources().getString(R.string.manage_device_status_text));
        AccessibilityController.setViewAccessibility(mManageDeviceStatus);
        mManageDeviceStatus.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE keeps the link's space in the layout for this flag, while GONE collapses it
        // for every other client.
        if (getResources().getBoolean(R.bool.is_buddlewriter)) {
            mManageDeviceStatus.setVisibility(getResources().getBoolean(R.bool.active_manage_session) ? View.VISIBLE : View.INVISIBLE);
        } else {
            mManageDeviceStatus.setVisibility(getResources().getBoolean(R.bool.active_manage_session) ? View.VISIBLE : View.GONE);
        }
        if (!getResources().getBoolean(R.bool.show_change_password)) {
            mChangepassword.setVisibility(View.GONE);
        } else {
            mChangepassword.setVisibility(View.VISIBLE);
        }
        mLogoutBtn = (TextView) findViewById(R.id.btnLogOut);
        // The hidden-for-trial rule covers only the second regional flag; that flag's logout text
        // comes from the layout or from setTextStrings instead.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mLogoutBtn.setText(getResources().getText(R.string.acep_log_out_text));
        } else if (getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
            if (trialUser) {
                mChangepassword.setVisibility(View.GONE);
                mchangeCoverpic.setVisibility(View.GONE);
            } else {
                mChangepassword.setVisibility(View.VISIBLE);
                mchangeCoverpic.setVisibility(View.VISIBLE);
            }
        } else {
            mLogoutBtn.setText(getResources().getText(R.string.signout_text));
        }
        if (getResources().getBoolean(R.bool.is_Platano_client)) {
            mLogoutBtn.setAllCaps(false);
        }
        if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            mchangeCoverpic.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.new_profilesetting_camera_icon_size_lang));
            mUpdateProfilepic.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.profilesetting_camera_icon_size_lang));
        }
        mLogOutcontainer = (RelativeLayout) findViewById(R.id.btnLogOutcontainer);
        lin_newUserornot = (LinearLayout) findViewById(R.id.lin_newUserornot);
        tv_signin = (TextView) findViewById(R.id.tv_signin);
        tv_registernow = (TextView) findViewById(R.id.tv_registernow);
        tv_registernow.setOnClickListener(this);
        tv_signin.setOnClickListener(this);
        tvHelpTour.setOnClickListener(this);
        Utils.setCustomRTLDirection(this, mLogOutcontainer);
        // For these two flags, when the screen was opened from the bookshelf, logged-in or trial
        // users get the sign-in and register row instead of the sign-out button.
        if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
            if (getIntent().getExtras() != null) {
                if (isBookshelfOpen) {
                    boolean isUserLoggedIn = GlobalDataManager.getInstance().isUserLoggedIn();
                    if (isUserLoggedIn || trialUser) {
                        mLogOutcontainer.setVisibility(View.GONE);
                        lin_newUserornot.setVisibility(View.VISIBLE);
                    } else {
                        mLogOutcontainer.setVisibility(View.VISIBLE);
                        lin_newUserornot.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Sets new listeners on the sign-in and register views, replacing the ones set just above,
        // so taps on those two views run the handlingClicks listeners and not onClick.
        handlingClicks();

        mFirstnameEdttxt = (EditText) findViewById(R.id.usernameedittext);

        mLastnameEdttxt = (EditText) findViewById(R.id.useridEditText);
        mLogOutcontainer.setOnClickListener(this);
        mResetPassword = (TextView) findViewById(R.id.Resetpassword);
        mprofilesetting = (LinearLayout) findViewById(R.id.profile_setting_container);
        mInformationContainer = (LinearLayout) findViewById(R.id.information_container);
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mProfileSettingPic.setVisibility(View.GONE);
            mProfileSettingPic_1.setVisibility(View.GONE);
        } else if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mProfileSettingPic_1.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
        }
        mInfoContainer = (LinearLayout) findViewById(R.id.info_container);
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mInformationContainer.setVisibility(View.VISIBLE);
        } else {
            mInfoContainer.setVisibility(View.VISIBLE);
        }

        // Chooses which set of footer link views to use; the branch for the islamic flag binds
        // only About Us here, and its terms and privacy views are bound a few steps below.
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_tdee);
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs_tdee);
            mTermsAndCondition = (TextView) findViewById(R.id.terms_tdee);
        } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_wset);
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs_wset);
            mTermsAndCondition = (TextView) findViewById(R.id.terms_wset);
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs_islamic);
        } else {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs);
            mTermsAndCondition = (TextView) findViewById(R.id.terms);
        }
        AccessibilityController.setViewAccessibility(mAboutUs);
        mAboutUs.setText(getResources().getText(R.string.AboutUs));
        mAboutUs.setPaintFlags(mAboutUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mTermsAndCondition = (TextView) findViewById(R.id.terms_tdee);
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mTermsAndCondition = (TextView) findViewById(R.id.terms_islamic);
        }

        AccessibilityController.setViewAccessibility(mTermsAndCondition);
        mTermsAndCondition.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The change-password and manage-device links copy the terms link's paint flags and add
        // underlining.
        mChangepassword.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mManageDeviceStatus.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_tdee);
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_islamic);
        }
        AccessibilityController.setViewAccessibility(mPrivacyPolicy);
        mPrivacyPolicy.setPaintFlags(mPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        msaveclick = (TextView) findViewById(R.id.saveclick);
        mSpinnerLine = findViewById(R.id.spinnerLine);
        mSaveButton = (Button) findViewById(R.id.save);
        msaveclick.setTypeface(typeface);
        msaveclick.setAllCaps(false);
        msaveclick.setText("s");
        mPreview = (TextView) findViewById(R.id.preview_icon);
        mPreview = (TextView) findViewById(R.id.preview_icon);
        // Removes the click action from the accessibility node and updates the spoken description
        // from _isPasswordVisible each time the node is built, so it always describes what a tap
        // will do.
        ViewCompat.setAccessibilityDelegate(mPreview, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                if (_isPasswordVisible) {
                    mPreview.setContentDescription(getString(R.string.hide_password_talk_back));
                } else {
                    mPreview.setContentDescription(getString(R.string.show_password_talk_back));
                }
            }
        });
        mPreview.setTypeface(typeface);
        mPreview.setAllCaps(false);
        mPreview.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
        mProfileSettingChangePasswordContainer = (RelativeLayout) findViewById(R.id.profile_setting_change_password_container);
        // The password panel starts hidden; only the change-password tap shows it, and back or
        // cancel hides it again.
        mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
        mUserdetailslayout = (RelativeLayout) findViewById(R.id.user_details_layout);
        ViewCompat.setAccessibilityDelegate(mSaveButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                mSaveButton.setContentDescription(getString(R.string.change_pass_button_save_talk_back));
            }
        });
        mSaveButton.setAllCaps(true);
        mEditprofilesave = (Button) findViewById(R.id.edit_profile_save);
        AccessibilityController.setViewAccessibility(mEditprofilesave);
        mEditprofilecancel = (Button) findViewById(R.id.edit_profile_cancel);

        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setAllCaps(true);
        mTxtSelectlang = (TextView) findViewById(R.id.txtSelectlang);
        mTxtSelectlang.setText(getResources().getText(R.string.language));
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mProfileSettingChangePasswordCurrent = (EditText) findViewById(R.id.profile_setting_change_password_old);
        mProfileSettingChangePasswordNew = (EditText) findViewById(R.id.profile_setting_change_password_new);
        mProfileSettingChangePasswordConfirmNew = (EditText) findViewById(R.id.profile_setting_change_password_renew);
        mUpdatepic = (RelativeLayout) findViewById(R.id.update_pic_layout);
        mUpdatepic.getBackground().setLevel(3200);

        mAcepSupport = (TextView) findViewById(R.id.acepSupport);
        mAcepSupport.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAcepSupportLayout = (LinearLayout) findViewById(R.id.acepSupportLayout);
        mSupportLayout = (LinearLayout) findViewById(R.id.supportLayout);
        mAcepSupport.setOnClickListener(this);
        mSupportlibrary = (TextView) findViewById(R.id.supportlibrary);
        mSupportlibrary.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSupportlibrary.setOnClickListener(this);
        mLegalInfoLayout = (RelativeLayout) findViewById(R.id.legal_info_layout);
        mLegal = (TextView) findViewById(R.id.legal);
        mCookieInfo = (TextView) findViewById(R.id.cookie);
        mContactUS = (TextView) findViewById(R.id.contactus);

        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            mLegalInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mLegalInfoLayout.setVisibility(View.GONE);
        }
        // On phones with this client flag the user name row gets a fixed 30-pixel left margin, and
        // the email, second picture, footer links, edit icon and help tour are hidden.
        if (Utility.isDeviceTypeMobile(mContext) && getResources().getBoolean(R.bool.is_NFHS_client)) {
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setMargins(30, 0, 0, 0);
            rl_username.setLayoutParams(textViewLayoutParams);
            mEmailIdtxt.setVisibility(View.GONE);
            mProfileSettingPic_1.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mAboutUs.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.GONE);
            mchangeCoverpic.setVisibility(View.GONE);
            tvHelpTour.setVisibility(View.GONE);
            dividerview1 = findViewById(R.id.or);
            dividerview1.setVisibility(View.GONE);


        } else if (!Utility.isDeviceTypeMobile(mContext) && getResources().getBoolean(R.bool.is_NFHS_client)) {

            mProfileSettingPic.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mAboutUs.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.GONE);
            mchangeCoverpic.setVisibility(View.GONE);
            tvHelpTour.setVisibility(View.GONE);

        }
        mLegal.setOnClickListener(this);
        mCookieInfo.setOnClickListener(this);
        mContactUS.setOnClickListener(this);

        txtSelectlang = (TextView) findViewById(R.id.txtSelectlang);
        languageRelativeLayout = (RelativeLayout) findViewById(R.id.languageRelativeLayout);
        AccessibilityController.setViewAccessibility(languageRelativeLayout);
        languageRelativeLayout.setOnClickListener(this);
        selectedLangTextView = (TextView) findViewById(R.id.selectedLangTextView);
        langDropDownTextView = (TextView) findViewById(R.id.langDropDownTextView);
        langLeftTextView = (TextView) findViewById(R.id.langLeftTextView);
        langLeftTextView.setTypeface(typeface);
        if (getResources().getBoolean(R.bool.is_islamic_publication))
            langLeftTextView.setText("\u2c6d");
        else
            langLeftTextView.setText("Ü");
        langDropDownTextView.setTypeface(typeface);
        langDropDownTextView.setText("7");

        mNew_pass_container = (LinearLayout) findViewById(R.id.new_pass_container);
        Utils.setCustomRTLDirection(this, mNew_pass_container);
        mTxtProfile = (TextView) findViewById(R.id.txtProfile);
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mTxtProfile.setText(getResources().getString(R.string.profile_setting_app_info));
        } else {
            mTxtProfile.setText(getResources().getString(R.string.profile_setting_text_profile));
        }

        mTxtfirstName = (TextView) findViewById(R.id.txtfirstname);
        mTxtlastName = (TextView) findViewById(R.id.txtlastname);

        dividerview1 = findViewById(R.id.or);
        dividerview2 = findViewById(R.id.and);
        mName_Email = (RelativeLayout) findViewById(R.id.name_email);
        mEmail_name = (RelativeLayout) findViewById(R.id.email_name);
        // The name and email row follows its flag, but one client flag always swaps it for the
        // email and name row.
        if (!getResources().getBoolean(R.bool.name_and_email_visibile)) {
            mName_Email.setVisibility(View.GONE);
        } else {
            mName_Email.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mEmail_name.setVisibility(View.VISIBLE);
            mName_Email.setVisibility(View.GONE);
        } else {
            mEmail_name.setVisibility(View.GONE);
        }
        // Field and hint direction follow the stored locale code, not the system locale.
        setEditTextDirection(mProfileSettingChangePasswordCurrent);
        setEditTextDirection(mProfileSettingChangePasswordNew);
        setEditTextDirection(mProfileSettingChangePasswordConfirmNew);
        setEditTextDirection(mFirstnameEdttxt);
        setEditTextDirection(mLastnameEdttxt);

        setHintTextDirection(mTxtfirstName);
        setHintTextDirection(mTxtlastName);
        setHintTextDirection(mDisplaynametxt);
        setHintTextDirection(mEmailIdtxt);
        mBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

        final boolean isMobileDevice = Utility.isDeviceTypeMobile(this);
        // Only phones set the window's layout direction from the stored locale.
        if (isMobileDevice) {
            setProfileDataDirection(mProfileSettingPic, mProfileSettingPic_1);
        }
        // Position changes go to onItemSelected, which writes the locale and the position into the
        // preferences.
        mSpinner.setOnItemSelectedListener(this);
        // Create an ArrayAdapter using the string array and a default spinner layout
        mArrayadapter = new ArrayAdapter<String>(this, R.layout.spinner_item, language);

        mArrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mArrayadapter);
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            // With no position stored yet, the first entry is taken, as the spinner shows it. A
            // stored index outside the adapter's range is not guarded here.
            String spinner_text = Utils.getSharedPreferenceStringValue(this, "myPrefs", "position", "0");
            mSpinner.setSelection(Integer.parseInt(spinner_text));
        }

        // With name editing off, the fields, labels and both edit buttons are hidden, but the edit
        // panel itself can still be opened.
        if (!getResources().getBoolean(R.bool.show_profile_name_edit)) {
            mTxtfirstName.setVisibility(View.GONE);
            mFirstnameEdttxt.setVisibility(View.GONE);
            mTxtlastName.setVisibility(View.GONE);
            mLastnameEdttxt.setVisibility(View.GONE);
            mEditprofilecancel.setVisibility(View.GONE);
            mEditprofilesave.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mSpinner.setVisibility(View.VISIBLE);
            mTxtSelectlang.setVisibility(View.VISIBLE);
            mSpinnerLine.setVisibility(View.GONE);
        } else {
            mSpinner.setVisibility(View.GONE);
            mTxtSelectlang.setVisibility(View.GONE);
            mSpinnerLine.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
            languageRelativeLayout.setVisibility(View.VISIBLE);
            mTxtSelectlang.setVisibility(View.VISIBLE);
            langLeftTextView.setVisibility(View.VISIBLE);
        } else {
            if (getResources().getBoolean(R.bool.is_buddlewriter)) {
                languageRelativeLayout.setVisibility(View.INVISIBLE);
            } else {
                languageRelativeLayout.setVisibility(View.GONE);
            }
            mTxtSelectlang.setVisibility(View.GONE);
            langLeftTextView.setVisibility(View.GONE);
        }
        // Bold text for one client flag and normal text for all others; the hftp block further
        // down can still turn selected views bold afterwards.
        if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {
            mTxtProfile.setTypeface(mTypeface, Typeface.BOLD);
            mDisplaynametxt.setTypeface(mTypeface, Typeface.BOLD);
            mVersiontxt.setTypeface(mTypeface, Typeface.BOLD);
            mAboutUs.setTypeface(mTypeface, Typeface.BOLD);
            mPrivacyPolicy.setTypeface(mTypeface, Typeface.BOLD);
            mTermsAndCondition.setTypeface(mTypeface, Typeface.BOLD);
            mResetPassword.setTypeface(mTypeface, Typeface.BOLD);
            mChangepassword.setTypeface(mTypeface, Typeface.BOLD);
            tvHelpTour.setTypeface(mTypeface, Typeface.BOLD);
            mChangepassword.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mTxtProfile.setTypeface(mTypeface, Typeface.NORMAL);
            mDisplaynametxt.setTypeface(mTypeface, Typeface.NORMAL);
            mLastnametxt.setTypeface(mTypeface, Typeface.NORMAL);
            mChangepassword.setTypeface(mTypeface, Typeface.NORMAL);
            mManageDeviceStatus.setTypeface(mTypeface, Typeface.NORMAL);
            mVersiontxt.setTypeface(mTypeface, Typeface.NORMAL);
            mResetPassword.setTypeface(mTypeface, Typeface.NORMAL);
            mAboutUs.setTypeface(mTypeface, Typeface.NORMAL);
            mPrivacyPolicy.setTypeface(mTypeface, Typeface.NORMAL);
            mTermsAndCondition.setTypeface(mTypeface, Typeface.NORMAL);
            tvHelpTour.setTypeface(mTypeface, Typeface.NORMAL);
            mNameDisplayText.setTypeface(mTypeface, Typeface.NORMAL);
            mLastnametxtUser.setTypeface(mTypeface, Typeface.NORMAL);
        }
        mProfileSettingChangePasswordCurrent.setTypeface(mTypeface, Typeface.NORMAL);
        mProfileSettingChangePasswordNew.setTypeface(mTypeface, Typeface.NORMAL);
        mProfileSettingChangePasswordConfirmNew.setTypeface(mTypeface, Typeface.NORMAL);

        mEmailIdtxt.setTypeface(mTypeface, Typeface.NORMAL);
        mProfilesettingUser.setTypeface(mTypeface, Typeface.NORMAL);
        txtSelectlang.setTypeface(mTypeface, Typeface.NORMAL);
        selectedLangTextView.setTypeface(mTypeface, Typeface.NORMAL);
        mEditProfileEmailtxt.setTypeface(mTypeface, Typeface.NORMAL);
        mLogoutBtn.setTypeface(mTypeface, Typeface.NORMAL);
        mSaveButton.setTypeface(mTypeface, Typeface.NORMAL);
        mUpdateProfilepic.setTypeface(mTypeface, Typeface.NORMAL);
        mTxtfirstName.setTypeface(mTypeface, Typeface.NORMAL);
        mFirstnameEdttxt.setTypeface(mTypeface, Typeface.NORMAL);
        mTxtlastName.setTypeface(mTypeface, Typeface.NORMAL);
        mLastnameEdttxt.setTypeface(mTypeface, Typeface.NORMAL);
        mEditprofilesave.setTypeface(mTypeface, Typeface.NORMAL);
        mCancel.setTypeface(mTypeface, Typeface.NORMAL);

        if (getResources().getBoolean(R.bool.is_hftp)) {
            mTxtfirstName.setTypeface(mTypeface, Typeface.BOLD);
            mFirstnameEdttxt.setTypeface(mTypeface, Typeface.BOLD);
            mLastnameEdttxt.setTypeface(mTypeface, Typeface.BOLD);
            mTxtlastName.setTypeface(mTypeface, Typeface.BOLD);

            mTxtProfile.setTypeface(mTypeface, Typeface.BOLD);
            mDisplaynametxt.setTypeface(mTypeface, Typeface.BOLD);
            mLastnametxt.setTypeface(mTypeface, Typeface.BOLD);
            mEmailIdtxt.setTypeface(mTypeface, Typeface.BOLD);
            mChangepassword.setTypeface(mTypeface, Typeface.BOLD);
            mTxtSelectlang.setTypeface(mTypeface, Typeface.BOLD);
            selectedLangTextView.setTypeface(mTypeface, Typeface.BOLD);

            mAboutUs.setTypeface(mTypeface, Typeface.BOLD);
            mPrivacyPolicy.setTypeface(mTypeface, Typeface.BOLD);
            mTermsAndCondition.setTypeface(mTypeface, Typeface.BOLD);
            mVersiontxt.setTypeface(mTypeface, Typeface.BOLD);
            mLogoutBtn.setTypeface(mTypeface, Typeface.BOLD);
        }

        mprofilesetting.setOnClickListener(NewProfileSetting.this);
        mPreview.setOnClickListener(NewProfileSetting.this);
        mSaveButton.setOnClickListener(NewProfileSetting.this);
        mEditprofilesave.setOnClickListener(NewProfileSetting.this);
        mEditprofilecancel.setOnClickListener(NewProfileSetting.this);
        mCancel.setOnClickListener(NewProfileSetting.this);
        // Save starts disabled at half opacity and is enabled only by the password field watchers.
        disablePasswordDone(false, 0.5f);

        mchangeCoverpic.setOnClickListener(NewProfileSetting.this);
        mBack.setOnClickListener(NewProfileSetting.this);
        mChangepassword.setOnClickListener(NewProfileSetting.this);
        mManageDeviceStatus.setOnClickListener(NewProfileSetting.this);
        mchangeCover.setOnClickListener(NewProfileSetting.this);
        mProfileSettingChangePasswordContainer.setOnClickListener(NewProfileSetting.this);
        mUserdetailslayout.setOnClickListener(this);
        msaveclick.setOnClickListener(this);

        mAboutUs.setOnClickListener(NewProfileSetting.this);
        mTermsAndCondition.setOnClickListener(NewProfileSetting.this);
        mNewprofilepic.setOnClickListener(this);

        mPrivacyPolicy.setOnClickListener(NewProfileSetting.this);
        // Registers this screen for picture upload results through profilePicUploadStatus;
        // onDestroy unregisters it so that the user object keeps no reference to a closed screen.
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
        // Applies the custom cursor drawable to the name fields through the hidden TextView field
        try {
            // Points the name fields at the custom cursor drawable through a private TextView
            // field; if the field cannot be found or set, the exception is dropped and the default
            // cursor remains.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mFirstnameEdttxt, R.drawable.cursor);
            f.set(mLastnameEdttxt, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        String firstName = UserController.getInstance(this).getUserVO().getFirstName();
        String lastName = UserController.getInstance(this).getUserVO().getLastName();
        String userName = UserController.getInstance(this).getUserVO().getUserName();
        String email = UserController.getInstance(this).getUserVO().getEMail();
        // setTheme wraps every colour in one try, so the first missing or bad theme value leaves
        // all the views after it in their layout colours.
        setTheme();

        // The user name is what is shown in the email views; with no user name the main email line
        // is blank.
        if (userName != null && !userName.isEmpty()) {
            mEditProfileEmailtxt.setText(userName);
            mEmailIdtxt.setText(userName);
        } else {
            mEmailIdtxt.setText("");
        }
        // This client shows first and last name, except for the "Sample.user" account, which shows
        // only its first name.
        if (getResources().getBoolean(R.bool.is_NFHS_client)) {
            if (firstName.equalsIgnoreCase("Sample.user")) {
                mDisplaynametxt.setText((firstName));
            } else {
                mDisplaynametxt.setText((firstName) + " " + (lastName));
            }
        } else {
            mDisplaynametxt.setText((firstName));
        }

        mFirstnameEdttxt.setText((firstName));

        mLastnameEdttxt.setText((lastName));
        mLastnametxt.setText((lastName));
        mNameDisplayText.setText((firstName));
        mLastnametxtUser.setText((lastName));
        if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mProfilesettingUser.setText(email);
        } else {
            mProfilesettingUser.setText(userName);
        }
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name) + " (" + getResources().getString(R.string.app_version_name_SDK) + ")");
        } else {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        }
        // Clears the picture first, so the previous bitmap is not shown while the stored picture
        // loads.
        mProfileSettingPic.setImageResource(android.R.color.transparent);
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);


        try {
            mProfileSettingPic_1.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
            mNewprofilepic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));

        } catch (Exception e) {
        }

        mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);

        // Four cases: both links stored shows both links and both dividers; privacy only hides
        // terms and its divider; terms only hides privacy and its divider. With neither stored,
        // one client flag falls back to built-in addresses and every other client hides the links
        // and dividers.
        privacyPolicyAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();
        if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty() && termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {
            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.VISIBLE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.VISIBLE);
        } else if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty()) {
            dividerview2.setVisibility(View.GONE);
            if (!getResources().getBoolean(R.bool.is_NFHS_client)) {
                mPrivacyPolicy.setVisibility(View.VISIBLE);
                dividerview1.setVisibility(View.VISIBLE);
            }

            mTermsAndCondition.setVisibility(View.GONE);
        } else if (termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {
            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.VISIBLE);
        } else if (mContext.getResources().getBoolean(R.bool.is_ESE_client)){
            privacyPolicyAvailability = "https://client.example/privacypolicy/";
            termsAndConditionsAvailability = "https://client.example/privacypolicy/";
            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.VISIBLE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.VISIBLE);
        }else {
            dividerview2.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.GONE);
            dividerview1.setVisibility(View.GONE);
        }
        // Sets the password panel background only when a theme has been loaded.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            mChangepasswordMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getBackground()));
        }
        // The support row shows for two client flags; the second relabels it as a contact link,
        // and a tap then opens an email chooser instead of a web page.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getBoolean(R.bool.is_AAO)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
            mAcepSupport.setText(getResources().getString(R.string.contact_us));
        } else {
            mAcepSupportLayout.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mSupportLayout.setVisibility(View.VISIBLE);
        }

        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
        changeInstitute = (TextView) findViewById(R.id.changeInstitute);
        instituteLogo = (TextView) findViewById(R.id.instituteLogo);
        instituteName = (TextView) findViewById(R.id.instituteName);
        textInstitute = (TextView) findViewById(R.id.textInstitute);
        // Institute views are hidden unless multiple institutes are enabled; their texts are still
        // set so that the layout stays filled in.
        if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
            changeInstitute.setVisibility(View.GONE);
            instituteLogo.setVisibility(View.GONE);
            instituteName.setVisibility(View.GONE);
            textInstitute.setVisibility(View.GONE);
        }
        textInstitute.setText(mContext.getResources().getString(R.string.institute));
        changeInstitute.setText(mContext.getResources().getString(R.string.mobile_profile_setting_change_btn_text));

        // onResume also calls this, so an institute chosen on another screen is shown after
        // returning.
        setInstituteName();
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            instituteName.setGravity(Gravity.RIGHT | Gravity.END);
        } else {
            instituteName.setGravity(Gravity.LEFT | Gravity.START);
        }

        instituteLogo.setText("\u0295");
        instituteLogo.setTypeface(typeface);

        changeInstitute.setOnClickListener(this);
    }

    /**
     * Sends the user's reading analytics to the server and opens the PDF it returns. Books with no
     * time spent are left out. For three books with 0, 12 and 40 seconds, two entries are sent.
     * With no books, or only zero-time books, an alert is shown instead. Every branch ends by
     * re-enabling the link.
     */
    private void generateUserReport() {

        if (Utils.isOnline(mContext)) {
            // The link is disabled while the request is in flight so that repeated taps cannot
            // start a second report.
            userDataProgress.setVisibility(View.VISIBLE);
            userGeneratedReport.setEnabled(false);


            ArrayList<String> bookIdArrayList = DatabaseManager.getInstance(mContext).getUserALlAnalytics(
                    UserController.getInstance(mContext).getUserVO().getUserID()
            );

            JSONObject bodyObj = new JSONObject();

            anaylticsPDFHeaders(bodyObj);

            // Role and sharing settings go on the SDK manager before the per-book analytics
            // objects are built.
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);

            JSONArray jArray = new JSONArray();

            if (bookIdArrayList.size() > 0) {
                for (String bookId : bookIdArrayList) {
                    JSONObject json = new JSONObject();

                    String pageNo = DatabaseManager.getInstance(mContext).getUserAnalytics(UserController.getInstance(mContext).getUserVO().getUserID()
                            , bookId);

                    String bookTitle = DatabaseManager.getInstance(mContext).getUserBookTitleAnalytics(UserController.getInstance(mContext).getUserVO().getUserID()
                            , bookId);

                    JSONObject analyticsObj = new KitabooAnalytics().getKitabooAnalytics(bookTitle
                            , pageNo, "0", "0", mContext, UserController.getInstance(mContext).getUserVO().getEMail());

                    try {
                        // JSONObject.get throws when "time_spent" is missing, and that exception
                        // is rethrown here unchecked, so such an object ends the report with a
                        // crash instead of being skipped.
                        long time_spent = Long.parseLong(String.valueOf(analyticsObj.get("time_spent")));
                        if (time_spent > 0) {
                            jArray.put(analyticsObj);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }

                if (jArray.length() > 0) {
                    try {
                        bodyObj.put("data", jArray);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
                    // On success the progress bar is hidden as soon as the download starts, not
                    // when it finishes; DownloadPdfTask opens the file once it has been saved.
                    serviceHandler.userAnalyticsReportRequest(bodyObj.toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override

                        public void requestCompleted(IServiceResponse paramAnonymousIServiceResponse) {
                            UserAnalyticsReportResponse userAnalyticsReportResponse = (UserAnalyticsReportResponse) paramAnonymousIServiceResponse;
                            downloadPdfTask = new DownloadPdfTask();
                            downloadPdfTask.execute(userAnalyticsReportResponse.getURL());

                            userDataProgress.setVisibility(View.GONE);
                            userGeneratedReport.setEnabled(true);

                        }

                        @Override
                        public void requestErrorOccured(ServiceException paramAnonymousServiceException) {
                            userDataProgress.setVisibility(View.GONE);
                            userGeneratedReport.setEnabled(true);
                            Toast.makeText(mContext, "Something went Worng", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else {
                    userGeneratedReport.setEnabled(true);
                    userDataProgress.setVisibility(View.GONE);
                    DialogUtils.showOKAlert(userGeneratedReport, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                            mContext.getResources().getString(R.string.alert_no_data), null);
                }

            }else {
                userGeneratedReport.setEnabled(true);
                userDataProgress.setVisibility(View.GONE);
                DialogUtils.showOKAlert(userGeneratedReport, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                        mContext.getResources().getString(R.string.alert_no_data), null);
            }
        }else {
            userGeneratedReport.setEnabled(true);
            userDataProgress.setVisibility(View.GONE);
            DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    /**
     * Shares the app-owned file through the FileProvider authority with a read grant, so an
     * outside viewer can open it; NO_HISTORY keeps the viewer out of the back stack, and a device
     * with no PDF app gets a toast.
     */
    private void openPdf(File file) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri pdfUri = FileProvider.getUriForFile(mContext
                , getResources().getString(R.string.account_provider), file);

        target.setDataAndType(pdfUri, "application/pdf");
        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fills the request body: the identifier is the user's email, three info lines go into
     * paralines, and headers and datakeys are kept in the same order so that the n-th header
     * labels the n-th key. Both arrays come from String[] through the JSONArray array constructor.
     */
    private void anaylticsPDFHeaders(JSONObject bodyObj) {

        String deviceId = "Device Identifier: " + com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext);
        String appVersion = "App Version: " + mContext.getResources().getString(R.string.app_version_name);
        String generatedDate = "Report Generated: " + com.rentalio.kitaboo.constants.utils.Utils.getDateTimeTillSec();

        try {
        JSONArray para = new JSONArray(new String[]{deviceId, appVersion, generatedDate});
        JSONArray headers = new JSONArray(new String[]{"User Email",
                "Book ID", "Title", "From (Time)", "To (Time)", "Total Time (Seconds)", "Page Number"});

        JSONArray datakeys = new JSONArray(new String[]{"useremail",
                "bookid", "title", "bookOpenTimestamp", "accessTimestamp", "time_spent", "page_number"});

            bodyObj.put("identifier", UserController.getInstance(mContext).getUserVO().getEMail());
            bodyObj.put("paralines", para);
            bodyObj.put("headers", headers);
            bodyObj.put("datakeys", datakeys);
            bodyObj.put("checksumkey", "time_spent");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Both links act only for a logged-in user and open the web login with the user's token,
     * asking for the login or register flow through the status value.
     */
    private void handlingClicks() {
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
                    String loginUrl = "https://collective.example/#!/login?userValidate=" + UserController.getInstance(mContext).getUserVO().getToken() + "&trialUser=true&status=login";
                    Intent intent = new Intent(mContext, com.rentalio.kitaboocloud.WebViewlogin.class);
                    intent.putExtra("path", loginUrl);
                    mContext.startActivity(intent);
                }

            }
        });

        tv_registernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
                    String url = "https://collective.example/#!/login?userValidate=" + UserController.getInstance(mContext).getUserVO().getToken() + "&trialUser=true&status=register";
                    Intent intent = new Intent(mContext, com.rentalio.kitaboocloud.WebViewlogin.class);
                    intent.putExtra("path", url);
                    mContext.startActivity(intent);
                }
            }
        });
    }
    /***
     * Shows the stored partner name,
     * or the "no partner" text when none is stored.
     * ***/
    private void setInstituteName() {

        // The key joins the server ID and a suffix: for server ID 42 it reads "42_partnerNameId"
        // in the "partnerName" preferences file.
        String inst_name = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerName",
                  UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");
        if (!TextUtils.isEmpty(inst_name)) {
            instituteName.setText(inst_name);

        } else {
            instituteName.setText(getResources().getString(R.string.no_partner));
            instituteName.setGravity(Gravity.START);
        }
    }

    /**
     * Colours every themed view from the global theme; a missing theme or a colour that cannot be
     * parsed stops the work at that view and leaves the rest unstyled.
     */
    private void setTheme() {


        try {
            // Top Container
            mTopContainer.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getBackground()));

            mProfileSettingChangePasswordNew.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mProfileSettingChangePasswordNew.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mVersiontxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEditPopup().getTextColor()));
            mBack.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder()));
            mTxtProfile.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            if (getResources().getBoolean(R.bool.is_NFHS_client))
                mchangeCoverpic.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
            else if (getResources().getBoolean(R.bool.is_castle_client))
                mchangeCoverpic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            else
                mchangeCoverpic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getIconsColor()));

            mChangepassword.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mManageDeviceStatus.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mResetPassword.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));

            mDisplaynametxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxtUser.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            mNameDisplayText.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            mEmailIdtxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mProfilesettingUser.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));

            mAboutUs.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mPrivacyPolicy.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));

            mTermsAndCondition.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mAcepSupport.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mSupportlibrary.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            tvHelpTour.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));

            // The sign-out box gets square corners (eight zero radii) and a 2-pixel border in its
            // own fill colour.
            mLogOutcontainer.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground())));

            mprofilesetting.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundBottom()));

            mCamera.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getIconsColor()));
            mUpdateProfilepic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getTextColor()));
            mEditProfileEmailtxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileMailid().getTextColor()));
            mTxtfirstName.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mFirstnameEdttxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mFirstnameEdttxt.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mTxtlastName.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mLastnameEdttxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mLastnameEdttxt.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));

            mEditprofilesave.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mEditprofilesave.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
            mSaveButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mSaveButton.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));


            mProfileSettingChangePasswordCurrent.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordCurrent.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));


            mCancel.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mEditprofilecancel.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mPreview.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getIconsColor()));

            mProfileSettingChangePasswordConfirmNew.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordConfirmNew.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mMainContainer.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()));

        } catch (Exception e) {
        }
    }
    /**
     * <p>Returns the app's version name, or an empty string when it cannot be read.</p>
     */
    private String getVersionCode() {
        String result = "";
        try {
            result = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>
     * Enables or disables the password save button and sets its alpha.
     * </p>
     * @param _enable
     */
    private void disablePasswordDone(boolean _enable, float result) {
        mSaveButton.setEnabled(_enable);
        mSaveButton.setAlpha(result);
    }

    /**
     * Only the new-password field is toggled. Showing it switches to plain text; hiding it uses
     * the password variation when text is present and masks the field with the password
     * transformation.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0) {
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            mProfileSettingChangePasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);

        }

        // Changing the input type can move the cursor, so it is put back at the end of any text.
        if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0) {
            mProfileSettingChangePasswordNew.setSelection(mProfileSettingChangePasswordNew.getText().length());
        }
    }
    /**
     * Sets the locale on the activity's resources through the deprecated configuration update and
     * stores the code; the special "zh_TW" case avoids building a locale whose language code is
     * the whole string.
     */
    private void setLocale(String lang) {
        if(lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            mLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 stores and applies "kl", position 1 "da", each with its index saved for the
        // spinner to restore on the next launch; any other position does nothing.
        switch (position) {
            case 0:
                setLocale("kl");
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "position", "0");
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", "kl");
                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setLanguageSelectedPosition(0);
                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setSelectedLanguage("kl");
                break;
            case 1:
                setLocale("da");
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "position", "1");
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", "da");
                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setLanguageSelectedPosition(1);
                com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setSelectedLanguage("da");
                break;
        }
    }
    /**
     * A configuration change would put the system locale back, so the stored locale is set on the
     * new configuration and as the JVM default, and the affected labels are set again.
     */
    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLocale != null) {
            newConfig.locale = mLocale;
            Locale.setDefault(mLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
        mAboutUs.setText(R.string.AboutUs);
        mTxtProfile.setText(R.string.profile_setting_text_profile);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mLogoutBtn.setText(getResources().getText(R.string.acep_log_out_text));

        } else if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {

            if(getIntent().getExtras() != null) {

                // With one of these flags and opened from the reader, logged-in or trial users see
                // the sign-out button relabelled as Register, and other users see sign-out; when
                // not opened from the reader, the register and sign-in row is shown instead.
                if (isReaderOpen) {

                    mLogOutcontainer.setVisibility(View.VISIBLE);
                    lin_newUserornot.setVisibility(View.GONE);

                    if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn() || trialUser) {
                        mLogoutBtn.setText(getResources().getString(R.string.Register_now));
                    } else {
                        mLogoutBtn.setText(getResources().getText(R.string.signout_text));
                    }

                } else {

                    mLogOutcontainer.setVisibility(View.GONE);
                    lin_newUserornot.setVisibility(View.VISIBLE);

                }
            }

        } else {
            mLogoutBtn.setText(getResources().getText(R.string.signout_text));
        }

        if (getResources().getBoolean(R.bool.is_Platano_client)) {
            mLogoutBtn.setAllCaps(false);
        }
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name) + " (" + getResources().getString(R.string.app_version_name_SDK) + ")");
        } else {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        }

        if(mTxtSelectlang != null)
        mTxtSelectlang.setText(R.string.language);


    }


    /**
     * Handles every tap. Three separate id checks run first, then one chain of view comparisons,
     * then a second chain for the picture and link views. mchangeCover matches in both chains, so
     * a single tap opens the update panel and also starts the cover picker.
     */
    @Override
    public void onClick(View v) {


        if(v.getId() == R.id.tv_signin){

           // Runs only when this activity is still the view's listener; it then needs an opening
           // from the bookshelf and a logged-in or trial user.
           if(isBookshelfOpen && (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn() || trialUser)){
               UserController userController = UserController.getInstance(mContext);
               String tokenId = userController.getUserVO().getToken();
               String path = "https://collective-portal.example/#!/login?userValidate=" + tokenId + "&trialUser=true&status=login";
               Intent intent = new Intent(mContext, WebViewlogin.class);
               intent.putExtra("path", path);
               mContext.startActivity(intent);
           }

        }
        if(v.getId() == R.id.tv_registernow) {

            if(isBookshelfOpen && (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn() || trialUser)){
                    UserController userController = UserController.getInstance(mContext);
                    String tokenId = userController.getUserVO().getToken();
                    String path = "https://collective-portal.example/#!/login?userValidate=" + tokenId + "&trialUser=true&status=register";
                    Intent intent = new Intent(mContext, WebViewlogin.class);
                    intent.putExtra("path", path);
                    mContext.startActivity(intent);
                }


        }
        // Sends result code 0 with the SHOW_HELP_SCREEN extra and closes, leaving the help screen
        // for the caller to show.
        if (v.getId() == R.id.tvHelpTour) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
            Intent intent = new Intent();
            intent.putExtra("SHOW_HELP_SCREEN", "SHOW");
            setResult(0, intent);
            finish();
        }
        if (v == mChangepassword) {

            // One client flag opens an outside login page in a browser instead of the in-app
            // password panel.
            if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://id-login.example/login"));
                startActivity(intent);
            } else {


                Bundle bundle = new Bundle();
                bundle.putString("NA", "NA");
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("change_password_live");
                mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
                mChangepasswordMainContainer.setVisibility(View.VISIBLE);
                mUserdetailslayout.setVisibility(View.GONE);
                mprofilesetting.setVisibility(View.GONE);
                mchangeCover.setVisibility(View.GONE);
                msaveclick.setVisibility(View.GONE);
                Utils.IsDeviceTypeMobile(NewProfileSetting.this);
                mchangeCoverpic.setVisibility(View.GONE);
            }
        } else if (v == mManageDeviceStatus) {
            startActivity(new Intent(this, SessionLimitActivity.class));
        } else if (v == languageRelativeLayout) {
            // When the screen was opened from the reader, a confirmation comes first and then the
            // language dialog opens.
            if (isReaderOpen) {
                showLanguageChangeAlertDialog();
            } else {

                languageChangeDialog.show();
            }

        } else if (v == mBack || v == mCancel || v == mEditprofilecancel) {
            onBackPressed();
            if (v == mCancel) {
                mchangeCoverpic.setVisibility(View.VISIBLE);
            }
            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                mchangeCoverpic.setVisibility(View.GONE);
            }

        } else if (v == mPreview) {
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();
        } else if (v == mchangeCoverpic) {
            mMainContainer.setVisibility(View.VISIBLE);
            mUserdetailslayout.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mProfileSettingPic_1.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mProfilesettingUser.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
            mLastnametxtUser.setVisibility(View.GONE);
        } else if (v == mprofilesetting) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
        } else if (v == mEditprofilesave) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("edit_profile_live", bundle);
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mProfileSettingPic_1.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            mLastnametxtUser.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);

            mDisplaynametxt.setText(mFirstnameEdttxt.getText().toString());//first name display at save button
            mNameDisplayText.setText(mFirstnameEdttxt.getText().toString());//first name display at username format
            mLastnametxt.setText(mLastnameEdttxt.getText().toString());//last name display at username
            mLastnametxtUser.setText(mLastnameEdttxt.getText().toString());
            if (Utils.isOnline(this)) {
                // A first name of spaces only fails this test; one made only of other whitespace,
                // such as a tab, passes it but fails the trim check just below and gets the
                // mandatory-name alert.
                if (mFirstnameEdttxt!= null && !mFirstnameEdttxt.getText().toString().replaceAll(" ","").isEmpty()) {
                    if (mFirstnameEdttxt.getText().toString().trim().length() > 0) {
                        isSaveButtonClick = true;
                        Intent intent = new Intent(this, ProfilePicUploadService.class);
                        intent.putExtra("firstName", mFirstnameEdttxt.getText().toString());
                        intent.putExtra("lastName", mLastnameEdttxt.getText().toString());
                        intent.putExtra("NeedCallBack", true);
                        startService(intent);

                    } else {
                        DialogUtils.showOKAlert(null, 1, this, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                    }
                }else {
                    //first name field empty
                    if (mFirstnameEdttxt.getText().toString().trim().length() == 0) {

                        mUserdetailslayout.setVisibility(View.VISIBLE);
                        mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                        mChangepasswordMainContainer.setVisibility(View.GONE);
                        mprofilesetting.setVisibility(View.GONE);
                        mProfileSettingPic.setVisibility(View.GONE);
                        mProfileSettingPic_1.setVisibility(View.GONE);
                        mchangeCover.setVisibility(View.GONE);
                        mEmailIdtxt.setVisibility(View.GONE);
                        mDisplaynametxt.setVisibility(View.GONE);
                        mUpdatepic.setVisibility(View.VISIBLE);
                        mLastnametxt.setVisibility(View.GONE);
                        mchangeCoverpic.setVisibility(View.GONE);
                        mCameraIcon.setVisibility(View.GONE);
                        DialogUtils.showOKAlert(null, 1, this, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                    }
                }

            } else {
                mUserdetailslayout.setVisibility(View.VISIBLE);
                mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                mChangepasswordMainContainer.setVisibility(View.GONE);
                mprofilesetting.setVisibility(View.GONE);
                mProfileSettingPic.setVisibility(View.GONE);
                mProfileSettingPic_1.setVisibility(View.GONE);
                mchangeCover.setVisibility(View.GONE);
                mEmailIdtxt.setVisibility(View.GONE);
                mDisplaynametxt.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                mUpdatepic.setVisibility(View.VISIBLE);
                mchangeCoverpic.setVisibility(View.GONE);
                msaveclick.setVisibility(View.VISIBLE);
                mCameraIcon.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);


            }
        } else if (v == mSaveButton) {
            clickResetPassSaveBtn(mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew);
        } else if (v == mchangeCover) {

            mUserdetailslayout.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mProfileSettingPic_1.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);


        } else if (v == mLogOutcontainer) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);

            openLogOutDialog(v);
            Log.e("readeropen" ,""+BaseActivity.isReaderOpen);
        } else if (v == mAboutUs) {
            if (getResources().getBoolean(R.bool.is_ARC)) {
                mWebURL = "https://relief-org.example/about-us.html";
                openWebViewLink(v);
            } else if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
                mWebURL = "https://corporate-info.example";
                openWebViewLink(v);
            } else {
                aboutUs(v);
            }
        } else if (v == mPrivacyPolicy) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("privacy_policy_live");
            mWebURL = privacyPolicyAvailability;
            if (getResources().getBoolean(R.bool.is_vivlia)) {
                mWebURL = getResources().getString(R.string.privacy_url_vivlia);
            } else if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
                mWebURL = "https://publisher-site.example/privacy-policy";
            }
            openWebViewLink(v);
        } else if (v == mTermsAndCondition) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("terms_and_conditions_live");
            mWebURL = termsAndConditionsAvailability;
            if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
                mWebURL = "https://publisher-site.example/terms-of-use";
            }
            openWebViewLink(v);
        } else if (v == mAcepSupport) {
            if (getResources().getBoolean(R.bool.is_AAO)) {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_us_emailid)});

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail"));
                } catch (ActivityNotFoundException ex) {
                    // no mail client installed; ignored
                }
            } else {
                mWebURL = "https://member-portal.example/membership/account/#/messageus?org=MEMBERS&url=OpenBook";
                openWebViewLink(v);
            }
        } else if (v == mSupportlibrary) {
            mWebURL = "https://video-library.example/support";
            openWebViewLink(v);
        }



        // Both picture pickers need a connection because the result is uploaded; the flag chooses
        // the profile or cover file for the whole capture chain.
        if (v == mNewprofilepic) {

            mClickonCoverpicChange = false;
            if (Utils.isOnline(this)) {

                callForCapturingImage(false);
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mchangeCover) {
            mClickonCoverpicChange = true;
            if (Utils.isOnline(this)) {

                callForCapturingImage(true);
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mLegal) {
            mWebURL = "https://publisher-india.example/Legal-policy";
            openWebViewLink(v);
        }else if (v == mCookieInfo){
            mWebURL = "https://publisher-global.example/cookiepolicy/?cc=in";
            openWebViewLink(v);
        }else if (v == mContactUS){
            mWebURL = "https://publisher-india.example/contact-us";
            openWebViewLink(v);
        } else if (v == changeInstitute) {
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
                changeInstitute.setEnabled(false);
                KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(UserController.getInstance(this).getUserVO().getToken(), this, 0);
                // re-enable the button after a short delay to avoid repeated requests
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeInstitute.setEnabled(true);
                    }
                },3000);
            } else {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Request codes that onActivityResult uses to route the camera capture, the gallery pick and
     * the crop result (FILE_NAME).
     */
    private static final int REQUEST_CAMERA = 1004;
    private static final int SELECT_FILE = 1005;
    private static final int FILE_NAME = 1007;
    /**
     * Asks for confirmation before the language dialog opens; a negative answer does nothing.
     */
    public void showLanguageChangeAlertDialog() {
        DialogUtils.showOKCancelAlert(new View(this), this, "",
                getResources().getString(R.string.language_change_alert_dialog_title), getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        languageChangeDialog.show();

                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });
    }
    // to press the save button to reset the password
    public void clickResetPassSaveBtn(EditText oldPass, EditText newPass, EditText conform_password) {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            if (isInputValid(oldPass, newPass, conform_password)) {
                Utils.hideKeyboard(NewProfileSetting.this);
                password = newPass.getText().toString();
                new ChangePassword().execute(password);
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.5f);
            }
        } else {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
    //to get call camera gallery dailog
    public void callForCapturingImage(boolean clickCoverPic) {
        mClickonCoverpicChange = clickCoverPic;
        mCameraGallery = new CameraGallery(this, this);
        mCameraGallery.show();
        mCameraGallery.setCanceledOnTouchOutside(true);
        mCameraGallery.setCancelable(true);
    }
    //To show an ok dialog
    public void showOkDialog() {
        TextView titleDialog;
        final Dialog dialog;
        dialog = new Dialog(NewProfileSetting.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        TextView titleMessage = (TextView) dialog.findViewById(R.id.title_message);
        if (!mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
        }else {
            titleMessage.setVisibility(View.GONE);
        }
        TextView okButton = (TextView) dialog.findViewById(R.id.btnok);
        titleDialog = (TextView) dialog.findViewById(R.id.title_dialog);
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        if (locale.equalsIgnoreCase("ar") || locale.equalsIgnoreCase("hb") || locale.equalsIgnoreCase("dr") || locale.equalsIgnoreCase("ur") || locale.equalsIgnoreCase("fa")) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titleMessage.setTextDirection(View.TEXT_DIRECTION_RTL);
            titleDialog.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            titleMessage.setTextDirection(View.TEXT_DIRECTION_LTR);
            titleDialog.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Backs up the current picture, saves the bundled default as the user's picture, shows it, and
     * uploads its encoded form with empty names; if the upload fails, profilePicUploadStatus puts
     * the backup back.
     */
    @Override
    public void defaultPicture() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, this);
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID()+"", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID()+"", false);
        String encodedData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
        Intent intent = new Intent(this, new ProfilePicUploadService().getClass());
        intent.putExtra("profilePicData", encodedData);
        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
        intent.putExtra("firstName", "");
        intent.putExtra("lastName", "");
        startService(intent);
        toggleStatus = false;
        toggleProfileChangeButton(false);
        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
    }
    @Override
    public void cameraPicture() {
        callCamera();
    }
    /**
     * Calls the camera to capture image. The result has to be received in onActivityResult .
     */
    private void callCamera() {
        // The old picture is backed up first so that a failed upload can restore it. The target
        // file, named after the user ID, is deleted and created again empty, then shared through
        // the FileProvider URI the camera writes into. The front-camera extras are only requests
        // to the camera app.
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
            String path = UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + ".jpg";
            File root = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + path);
            imgFile = root;
            File f = new File(String.valueOf(root));
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            f.setWritable(true, false);
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, f.getAbsolutePath());// file path
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = FileProvider.getUriForFile(NewProfileSetting.this, this.getResources().getString(R.string.account_provider), f);

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String dir = (getExternalFilesDir("") + com.rentalio.kitaboo.constants.Constants.getROOTFOLDER());
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // With no camera app on the device, a not-supported toast is shown instead of starting
            // the capture.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void galleryPicture() {
        callGallery();
    }
    /**
     * Calls the gallery to select image. The result has to be received in onActivityResult .
     */
    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
        Intent galleryintent = new Intent(Intent.ACTION_GET_CONTENT, null);
        galleryintent.setType("image/*");
        if (galleryintent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(galleryintent, SELECT_FILE);
        } else {
            DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    private Uri getURL() {
        return Uri.fromFile(getFile());
    }
    /**
     * Get the profile picture file inside the ProfilePics folder, creating the folder if needed
     */
    private File getFile() {
        // The folder is created on first use; for user ID 42 the file is "42.jpg" inside it, and
        // the crop output and the upload both read that same path.
        File folder = new File(this.getExternalFilesDir(null) + "/" + Constants.ROOTFOLDER + "ProfilePics");

        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + ".jpg");
    }
    private Bitmap uriToBitmap(Uri selectedFileUri) {

        // The first pass decodes only the bounds; the second decodes the full image, and a stream
        // or decode failure leaves the result null.
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ContentResolver resolver = getContentResolver();

        try {
            InputStream input = resolver.openInputStream(selectedFileUri);
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;


        try {
            InputStream input = resolver.openInputStream(selectedFileUri);
            image = BitmapFactory.decodeStream(input);

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
    /**
     * Rotates into a new bitmap and recycles the source, so callers must use only the returned
     * bitmap; a null source throws.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmp;
    }
    /**
     * Writes the bitmap as JPEG at quality 100 and also inserts a copy into the device's image
     * store; with a null file nothing happens.
     */
    private void saveImageToFile(Bitmap bitmap, File file) {
        this.file = file;

        if (this.file == null) {
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(this.file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null && bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, this.file.getName(), null);
        }
    }
    @Override
    protected void onResume() {
        // Reloads the institute name on every return, for example after an institute has been
        // chosen on InstituteListActivity.
        setInstituteName();
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK (a cancelled camera, pick or crop) calls deleteProfilePic with
        // true. OK results move through three steps: capture or pick, then crop, then decode and
        // upload.
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mFirstnameEdttxt);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (null != this.imageUri) {
                    Uri selectedFileUri = imageUri;
                    // If decoding fails here, capturedImage is null, rotateImage throws inside the
                    // try below, the exception is ignored, and nothing is written to the target
                    // file.
                    Bitmap capturedImage = uriToBitmap(selectedFileUri);
                    try {
                        ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                        // EXIF orientation is read from the temporary camera file; for example
                        // ORIENTATION_ROTATE_90 turns the bitmap by 90 degrees, and a normal or
                        // unknown value leaves it as is.
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                capturedImage = rotateImage(capturedImage, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                capturedImage = rotateImage(capturedImage, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                capturedImage = rotateImage(capturedImage, 270);
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                break;
                        }

                    } catch (Exception e) {

                    }
                    // The rotated image is saved to the cover or profile file and then cropped
                    // from that same file, so the crop both reads and writes one path.
                    if (mClickonCoverpicChange) {
                        saveImageToFile(capturedImage, getCoverPicFile());
                    } else {
                        saveImageToFile(capturedImage, getFile());
                    }
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    if (mClickonCoverpicChange) {
                        callCrop(getURL(getCoverPicFile()));
                    } else {
                        callCrop(getURL(getFile()));
                    }
                }
            } else if (requestCode == SELECT_FILE) {
                // A pick that returns no data ends the method here, before the superclass call.
                if (data == null) //Check for data received
                    return;

                Uri selectedImageUri = data.getData();
                callCrop(selectedImageUri);

            } else if (requestCode == FILE_NAME) {
                //Get the cropped Bitmap from the output file
                if (mClickonCoverpicChange) {
                    setCoverPic(BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath()));
                    mClickonCoverpicChange = false;
                } else {
                    boolean bundle = data.hasExtra("data");
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    if (bitmap != null) {
                        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, this);
                        String encodedData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
                        Intent intent = new Intent(this, ProfilePicUploadService.class);
                        intent.putExtra("profilePicData", encodedData);
                        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                        intent.putExtra("firstName", "");
                        intent.putExtra("lastName", "");
                        startService(intent);
                        mNewprofilepic.setImageBitmap(bitmap);
                        mProfileSettingPic.setImageBitmap(bitmap);
                        mProfileSettingPic_1.setImageBitmap(bitmap);
                    }
                    setImage(mProfileSettingPic);
                    setImage(mProfileSettingPic_1);
                }
            }

        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The cover file is named from the user ID plus "coverpic.jpg", so ID 42 gives
     * "42coverpic.jpg". It is created empty if it is missing, and null is returned if that
     * creation throws.
     */
    private File getCoverPicFile() {
        File coverPic = null;
        try {
            File pictureDirectory = new File(Utils.getProfilePicFolderPathCompat(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + "coverpic.jpg");
            coverPic = pictureDirectory;
            if (!pictureDirectory.exists()) {
                pictureDirectory.createNewFile();
            }
        } catch (Exception e) {

        }
        return coverPic;
    }
    /**
     * Call the crop activity of picture to upload
     *
     * @param originalUri , selected image uri that needs to be saved
     */
    private void callCrop(Uri originalUri) {
        Uri url = mClickonCoverpicChange ? getURL(getCoverPicFile()) : getURL(getFile());
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, url);

        cropImage.setOutlineColor(Color.WHITE);
        cropImage.setSourceImage(originalUri);
        cropImage.setDoFaceDetection(false);
        this.startActivityForResult(cropImage.getIntent(this), FILE_NAME);
    }
    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }
    /**
     * Applies only to the mobile bookshelf type: the container width is the screen width less 48
     * pixels in portrait, or the screen height less 48 in landscape. For example, a 1080-pixel
     * portrait width gives 1032.
     */
    public void setParams() {
        String bookshelfType = Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
        if (bookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            int screenWidth = 0;
            ViewGroup.LayoutParams params;
            params = mMainContainer.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(NewProfileSetting.this) == Configuration.ORIENTATION_PORTRAIT) {
                screenWidth = getResources().getDisplayMetrics().widthPixels - (2 * 24);
            } else {
                screenWidth = getResources().getDisplayMetrics().heightPixels - (2 * 24);
            }
            params.width = screenWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMainContainer.setLayoutParams(params);

        }
    }

    /**
     * Checks run in order: the current password must equal the stored one after trimming; then the
     * new one must be non-empty, 1 to 64 characters, different from the current one and equal to
     * the confirmation. The first failure marks its field and stops. Example: new "abc " against
     * confirm "abc" match once trimmed, but their raw lengths of 4 and 3 differ, so the confirm
     * field gets the mismatch error.
     */
    private boolean isInputValid(EditText oldPass, EditText newPass, EditText confirmPass) {

        boolean result = false;
        if (UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword().equals(oldPass.getText().toString().trim())) {
            if (newPass.getText().toString().trim().length() == 0) {
                newPass.setText("");
                newPass.setError(getResources().getString(R.string.alert_empty_password));
                newPass.requestFocus();
            } else if (newPass.getText().toString().trim().length() < 1 || 64 < newPass.getText().toString().trim().length()) {
                newPass.setError(getResources().getString(R.string.alert_password_character_limit));
                newPass.requestFocus();
            } else if (oldPass.getText().toString().trim().equals(newPass.getText().toString().trim())) {
                newPass.setError(getResources().getString(R.string.password_not_match));
                newPass.requestFocus();
            } else if (!newPass.getText().toString().trim().equals(confirmPass.getText().toString().trim()) || newPass.getText().toString().length() != confirmPass.getText().toString().length()) {
                confirmPass.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
                confirmPass.requestFocus();
            } else {
                result = true;
            }
        } else {
            oldPass.setError(getResources().getString(R.string.wrong_password));
            oldPass.requestFocus();
        }
        return result;
    }
    /**
     * Called after a successful change; it clears all three fields, which also disables Save
     * through the watchers.
     */
    private void toggleChangePassword() {

        clearALLPassword();
    }
    //clear all password field
    private void clearALLPassword() {
        mProfileSettingChangePasswordNew.setText("");
        mProfileSettingChangePasswordCurrent.setText("");
        mProfileSettingChangePasswordConfirmNew.setText("");
    }
    public void aboutUs(View view) {
        startActivity(new Intent(NewProfileSetting.this, AboutUs.class));
    }
    @Override
    public void onBackPressed() {
        //on back pressed of password setting dailog
        if(getResources().getBoolean(R.bool.pofile_edit_option) && (getResources().getBoolean(R.bool.show_edit_profile_option))){
            mchangeCoverpic.setVisibility(View.VISIBLE);
        }
      if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
            mchangeCoverpic.setVisibility(View.GONE);
        }
        // Steps back one level: the password panel and the details panel each return to the main
        // profile block, and the screen closes only when the main block is visible. If none of the
        // three is visible, back does nothing.
        if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            //to go back from user details dailog
        }else if (mUserdetailslayout.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mProfileSettingPic_1.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
        } else
            //To display profile setting dailog
            if (mprofilesetting.getVisibility() == View.VISIBLE) {
                super.onBackPressed();

            }

    }
    /**
     * Handles replies for which this activity was the listener. The language save reply needs
     * nothing more. For the institute list, with three entries the list screen opens, and with
     * exactly one having a non-empty partner reference a no-more-institutes alert is shown. An
     * empty list also opens the list screen, because only a size of exactly 1 sets the second
     * flag.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
       if (response.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse responses = (SaveAppLanguageResponse) response;
            responses.isSuccess();
        }
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            FetchInstituteListResponse responses = (FetchInstituteListResponse) response;
            if (responses.getInstituteList() == null) return;
            isInstituteAvailable = true;
            if (responses.getInstituteList().size() == 1) {
                isOnlyOneInstituteAvailable = true;
            }

            if (isInstituteAvailable && !isOnlyOneInstituteAvailable) {
                Intent intent = new Intent(NewProfileSetting.this, InstituteListActivity.class);
                intent.putExtra("isFromSignIn",false);
                startActivity(intent);
            } else if (isOnlyOneInstituteAvailable && !responses.getInstituteList().get(0).getPartnerReferenceId().isEmpty()) {
                DialogUtils.showOKAlert(new View(this), 1, this, "", getResources().getString(R.string.no_more_institute_available), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
            } else {
                DialogUtils.showOKAlert(new View(this), 1, this, "", getResources().getString(R.string.no_institute_available), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
            }
        }
    }
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
        // Only institute fetch errors are handled: a 401 code means the session has expired, and
        // any other code shows a generic toast.
        if (error == null) return;
        if (error.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            if (error.getCode() == 401) {
                showSessionExpiredAlert();
            } else {
                Toast.makeText(this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Unregisters the upload listener, clears the pending picture refresh and cancels a running
     * report download before the superclass tears the screen down.
     */
    @Override
    protected void onDestroy() {
        UserController.getInstance(NewProfileSetting.this).getUserVO().unRegisterProfilePicStatus(this);
        stopHandler();
        idleCheckHandler = null;
        idleCheckRunnable = null;
        if (downloadPdfTask != null) {
            downloadPdfTask.cancel(true);
        }
        super.onDestroy();

    }



    /**
     * On success: a dialog is shown if a name save started this upload, the local picture is
     * handled with deleteProfilePic(true), and the stored URL or the default picture is shown. On
     * failure: the backup picture is restored, and the session expiry code shows the expiry alert.
     * In both cases all three picture views are then loaded again from the user object.
     */
    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> map) {

        if (status) {
            if (isSaveButtonClick) {
                showOkDialog();
                isSaveButtonClick = false;
            }
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true);
            if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
                mProfileSettingPic_1.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
            } else {
                mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
                mProfileSettingPic_1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
            }
        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(this);
            if (map != null) {

                if (map.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();

                }
            }
        }
        mProfileSettingPic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mNewprofilepic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
        setUserName();
    }
    /**
     * Marks the session as expired globally; tapping OK logs the user out in the database and
     * restarts the launcher screen.
     */
    private void showSessionExpiredAlert() {
        GlobalDataManager.getInstance().setSessionExpired(true);
        com.rentalio.commons.utils.DialogUtils.showOKAlert(new View(this), 1, this,
                getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired),
                new com.rentalio.commons.listener.OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                        DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(NewProfileSetting.this);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the picture dialog created by callForCapturingImage.
        mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
    }
    /**
     * Set default string resources for whole UI components
     */
    private void setTextStrings() {

        mAboutUs.setText(R.string.AboutUs);
        tvHelpTour.setText(R.string.help_tour);

        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {

            mTxtProfile.setText(getResources().getString(R.string.profile_setting_app_info));

        } else {

            // Replaces all paint flags with underlining alone instead of adding it to the existing
            // flags.
            mChangepassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTxtProfile.setText(R.string.profile_setting_text_profile);
            // Mirrors the logout rules from onConfigurationChanged for these two flags, but only
            // changes anything when the screen was opened from the reader.
            if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
                if (getIntent().getExtras() != null) {
                    if (isReaderOpen) {
                        mLogOutcontainer.setVisibility(View.VISIBLE);
                        lin_newUserornot.setVisibility(View.GONE);
                        if (GlobalDataManager.getInstance().isUserLoggedIn() || trialUser) {
                            mLogoutBtn.setText(getResources().getString(R.string.Register_now));
                        } else {
                            mLogoutBtn.setText(getResources().getText(R.string.signout_text));
                        }

                    }
                }
            } else {
                mLogoutBtn.setText(R.string.signout_text);
            }


            if (getResources().getBoolean(R.bool.is_Hitch)) {
                mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name) + " " + "(" + getResources().getString(R.string.app_version_name_SDK) + ")");
            } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                mVersiontxt.setText(getResources().getText(R.string.version_txt) + " 2.0");
            } else {
                mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
            }

            mChangepassword.setText(getResources().getString(R.string.Changepassword_text));
            mManageDeviceStatus.setText(R.string.manage_device_status_text);
            mPrivacyPolicy.setText(R.string.PrivacyPolicy);
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

            // With the islamic flag and English, the terms link uses a fixed label; the castle
            // flag then replaces the terms label for its own client.
            if (getResources().getBoolean(R.bool.is_islamic_publication) && language.equalsIgnoreCase("en")) {

                mTermsAndCondition.setText("Terms of Use");
            } else {
                mTermsAndCondition.setText(R.string.terms_conditon);
            }
            if (getResources().getBoolean(R.bool.is_castle_client))
                mTermsAndCondition.setText(getResources().getString(R.string.online_licence_agreement));


            mUpdateProfilepic.setText(R.string.update_profile_text);
            mTxtfirstName.setText(R.string.registration_first_name_text);
            mTxtlastName.setText(R.string.registration_last_name_text);
            mSaveButton.setText(R.string.Savebtn);

        }
        if (mTxtSelectlang != null)
            mTxtSelectlang.setText(R.string.language);
    }

    /**
     * Asks for sign-out confirmation, or opens the registration page for trial users.
     */
    public void openLogOutDialog(View view) {

        // Confirmation is skipped for the first regional flag, and for the second when the button
        // reads "Register Now"; those cases go to the registration page instead. Confirming
        // deregisters the device, deletes the session, signs out of Google, stops downloads,
        // clears the user's data and opens the login screen that matches the client.
        if (!(getResources().getBoolean(R.bool.is_Britannica_client) || (getResources().getBoolean(R.bool.is_BritannicaHongkong_client) && mLogoutBtn.getText().equals("Register Now")))) {

            DialogUtils.showAlertWithBoldTitle(new View(this), this,
                    getResources().getString(R.string.signout_title),
                    getResources().getString(R.string.signout_message),
                    getResources().getString(com.rentalio.kitaboo.constants.R.string.sign_out_ok_text),
                    getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object o) {

                            boolean isDeregisterDevice = isReaderOpen;
                            String gcmid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken", "gcmId", "");
                            String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");
                            // Both calls use this activity as the listener, so their replies reach
                            // requestCompleted, which handles neither type.
                            KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(gcmid, UserController.getInstance(mContext).getUserVO().getToken(),
                                    (IServiceResponseListener) mContext);
                            KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(uuid, UserController.getInstance(mContext).getUserVO().getToken(),
                                    (IServiceResponseListener) mContext);


                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().
                                    requestIdToken(getString(R.string.default_client_id)).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails")).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos")).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters")).build();
                            mGoogleSignInClient = GoogleSignIn.getClient(NewProfileSetting.this, gso);
                            mGoogleSignInClient.signOut();

                            // Downloads are stopped only if the download manager is running; the
                            // queue is cleared before the running downloads stop.
                            if (DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().isRunning()) {
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadAllManager().clearDownloadAllQueue();
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().stopAllDownloads();
                                GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                                GlobalDataManager.getInstance().setDownloadAllClicked(false);
                            }

                            DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                            DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserServerID());
                            UserController.getInstance(NewProfileSetting.this).getBookManager().getBookCollection().clear();
                            // The controller is destroyed after the collections are cleared, and
                            // from this point the user object should not be read.
                            UserController.getInstance(NewProfileSetting.this).destroy();

                            if (GlobalDataManager.getInstance().getCateList() != null)
                                GlobalDataManager.getInstance().getCateList().clear();
                            // LoginScreen_V2 clients go to one of two login screens with the back
                            // stack cleared. The two regional flags open web pages instead, and
                            // the NFHS flag opens the login activity only for the two stored login
                            // sources.
                            if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
                                Intent logoutIntent;
                                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                                    logoutIntent = new Intent(NewProfileSetting.this, BrainspringLogin.class);
                                } else {
                                    logoutIntent = new Intent(NewProfileSetting.this, NewLoginScreen.class);
                                }
                                logoutIntent.putExtra("tab", 0);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logoutIntent);
                                finish();
                                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                            } else if (getResources().getBoolean(R.bool.is_Britannica_client)) {
                                String path = "http://ebooks.client-a.example/";
                                Context context = mContext;
                                Intent intent = new Intent(context, WebViewlogin.class);
                                intent.putExtra("path", path);
                                mContext.startActivity(intent);

                            } else if(getResources().getBoolean(R.bool.is_NFHS_client)){
                                if (isNfhsLogin.equalsIgnoreCase("nfhsLogin")) {
                                    Intent logoutIntent = new Intent(NewProfileSetting.this, LoginActivity.class);
                                    logoutIntent.putExtra("tab", 0);
                                    logoutIntent.putExtra("logoutClicked", true);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(logoutIntent);
                                    finish();
                                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                                } else if (isNfhsLogin.equalsIgnoreCase("dragonFly")) {
                                    Intent logoutIntent = new Intent(NewProfileSetting.this, LoginActivity.class);
                                    logoutIntent.putExtra("tab", 0);
                                    logoutIntent.putExtra("logoutClicked", true);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(logoutIntent);
                                    finish();
                                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                                }

                            }else if (getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
                                String path = "https://www.library-b.example/mobile/tc/e-resources/e-books/disclaimer/198641/content";
                                Context context = mContext;
                                Intent intent = new Intent(context, WebViewlogin.class);
                                intent.putExtra("path", path);
                                mContext.startActivity(intent);

                            } else {
                               Intent logoutIntent = new Intent(NewProfileSetting.this, LoginActivity.class);
                               logoutIntent.putExtra("tab", 0);
                                logoutIntent.putExtra("logoutClicked", true);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logoutIntent);
                                finish();
                                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                            }
                        }

                        @Override
                        public void onNegativeClick(Object o) {


                        }
                    }
            );

        } else {
            // The registration page opens only when the screen came from the reader or the
            // bookshelf and the user is logged in or on a trial.
            if (getIntent().getExtras() != null) {
                if (isReaderOpen || isBookshelfOpen) {
                    if (GlobalDataManager.getInstance().isUserLoggedIn() || trialUser) {
                        String link = "https://collective.client-a.example/#!/login?userValidate=" + UserController.getInstance(mContext).getUserVO().getToken() + "&trialUser=true&status=register";
                        String path = link;
                        Context context = mContext;
                        Intent intent = new Intent(context, WebViewlogin.class);
                        intent.putExtra("path", path);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }
    /**
     * Finds the open book among the recently viewed ones by currentOpenedBookID, falling back to
     * an empty book object, and reads its stored tracking. If the tracking is non-empty and not
     * "{}", the first tracking entry decides the call: page tracking is scheduled for sending,
     * otherwise the last page folio is saved to the server.
     */
    private void syncDataBeforeLogOut() {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid));
        ArrayList<IBook> userBookList = DBController.getInstance(NewProfileSetting.this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());
        IBook userBook = new UserBookVO();
        for (IBook book : userBookList) {
            if (book.getBookID() == currentOpenedBookID) {
                userBook = book;
            }
        }
        String kitabooanalyticlastvisitedCfi = DBController.getInstance(NewProfileSetting.this).getManager().getLastVisitedCfi(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID(), userBook.getBookID());
        String trickanalytics = DatabaseManager.getInstance(NewProfileSetting.this).getAnalytics(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID(), userBook.getBookID());
        kitabooanalytic = null;
        if (trickanalytics != null && !trickanalytics.isEmpty() && !trickanalytics.equalsIgnoreCase("{}")) {
            SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            // Uses the ID of the book's first class; a book with no class entry throws here.
            kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(trickanalytics, userBook.getClassList().get(0).getID(), kitabooanalyticlastvisitedCfi, NewProfileSetting.this);
            if (kitabooanalytic != null) {
                try {
                    JSONObject logoutStatus = ((JSONObject) new JSONObject(kitabooanalytic).getJSONArray("trackings").get(0));
                    if (logoutStatus != null && logoutStatus.has("pageTracking") && logoutStatus.getJSONArray("pageTracking").length() > 0) {
                        serviceHandler.sendServicesOnScheduler(userBook.getBookID(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID(), userBook.getUpdatedBookVersion(), kitabooanalytic);
                    } else if (logoutStatus != null && logoutStatus.has("lastPageFolio")) {
                        JSONObject LastPageobj = new JSONObject(logoutStatus.getString("lastPageFolio"));
                        serviceHandler.saveLastPageAccessed(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(), com.rentalio.epubreader.Utility.Utils.escapeString(LastPageobj.toString()), logoutStatus.getLong("bookID"), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse iServiceResponse) {
                            }

                            @Override
                            public void requestErrorOccured(ServiceException e) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The five locale codes "ar", "hb", "dr", "ur" and "fa" give any-RTL direction with end
     * gravity; every other code gives LTR with start gravity.
     */
    private void setEditTextDirection(EditText editText) {

        String selectedLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        if (selectedLanguage.equalsIgnoreCase("ar") ||
                selectedLanguage.equalsIgnoreCase("hb") ||
                selectedLanguage.equalsIgnoreCase("dr") ||
                selectedLanguage.equalsIgnoreCase("ur") ||
                selectedLanguage.equalsIgnoreCase("fa")) {
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setGravity(Gravity.END);
        } else {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            editText.setGravity(Gravity.START);
        }
    }
    private void setHintTextDirection(TextView txtView) {

        String selectedLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        if (selectedLanguage.equalsIgnoreCase("ar") ||
                selectedLanguage.equalsIgnoreCase("dr") ||
                selectedLanguage.equalsIgnoreCase("ur") ||
                selectedLanguage.equalsIgnoreCase("fa") ||
                selectedLanguage.equalsIgnoreCase("hb")) {
            txtView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            txtView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            txtView.setGravity(Gravity.END);
        } else {
            txtView.setTextDirection(View.TEXT_DIRECTION_LTR);
            txtView.setGravity(Gravity.START);
        }
    }

    // Right-to-left layout for Arabic, Divehi, Urdu and Farsi locales
    private void setProfileDataDirection(CircleImageView setCoverpicButton, CircleImageView mProfileSettingPic) {

        String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        if (!language.equalsIgnoreCase("ar") && !language.equalsIgnoreCase("dr") && !language.equalsIgnoreCase("ur") && !language.equalsIgnoreCase("fa")) {
            getWindow().getDecorView().setLayoutDirection(0);
        } else {
            getWindow().getDecorView().setLayoutDirection(1);
        }
    }
    // Schedules a delayed refresh of the profile picture
    private void initHandler() {
        backgroundCount=0;
        idleCheckHandler = new Handler(Looper.getMainLooper());
        idleCheckRunnable = this::profilePicSetting;
        stopHandler();
        startHandler();

    }
    public void stopHandler() {
        if(idleCheckHandler!=null&&idleCheckRunnable!=null)
            idleCheckHandler.removeCallbacks(idleCheckRunnable);
    }
    /**
     * Posts the refresh 10 seconds ahead while the count is 9 or less: at count 9 it becomes 10
     * and posts, and at count 10 any pending post is removed instead.
     */
    public void startHandler() {
        if(backgroundCount<=9) {
            backgroundCount=backgroundCount+1;
            if(idleCheckHandler!=null&&idleCheckRunnable!=null)
                idleCheckHandler.postDelayed(idleCheckRunnable, 10 * 1000);
        }else stopHandler();
    }
    /**
     * Loads the stored picture into the main picture view, or the default image when there is no
     * URL, and reloads the edit-panel picture with the theme's border colour.
     */
    private void profilePicSetting(){
        Log.e("TAG", "Profile Pic: " + UserController.getInstance(this).getUserVO().getProfilePic() + " & backgroundCount: " + backgroundCount);
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
            mProfileSettingPic.setImageResource(android.R.color.transparent);
            mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), "" + UserController.getInstance(this).getUserVO().getUserID(),true);
        } else {
            mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
        }
        mNewprofilepic.setBorderColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
        mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), "" + UserController.getInstance(this).getUserVO().getUserID(),true);
    }
    private void setBackgroundDrawable() {

    }
    private void toggleProfileChangeButton(boolean toggle_urdu) { }
    @Override
    public void setUserName() {

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void initializeTypeface(Typeface pRobotoFontRegular) {

    }
    @Override
    public void setImage(CircleImageView v) {
    }
    @Override
    public void setCoverPic(Bitmap pBitmap) {

    }
    @Override
    public void onPassWordChangedCompleted() {

    }
    /**
     * Downloads the report URL on a background thread into "Analytics_Report.pdf" in the picture
     * folder, replacing any earlier report, and opens it on the main thread; an IO failure returns
     * null and nothing opens.
     */
    class DownloadPdfTask extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(String... params) {
            String pdfUrl = params[0];

            try {
                URL url = new URL(pdfUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                File file = new File(Utils.getProfilePicFolderPathCompat(mContext) + "Analytics_Report.pdf");

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies the response body in 1024-byte blocks until read returns a count of 0 or
                // less.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                fileOutputStream.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                openPdf(file);
            }
        }
    }



        /**
         * Runs the password change and receives its reply. An expired token (code 103) first
         * triggers a token refresh; the refresh reply then sends the change again with the new
         * token. Any other reply counts as success.
         */
        private class ChangePassword extends AsyncTask<String, Void, Void> implements com.rentalio.service.Interface.IServiceResponseListener {

            ProgressDialog progressDialog = null;
            /**
             * Holds the trimmed new password for the retry after a token refresh; it shadows the
             * activity's password field.
             */
            String password = "";

            @Override
            protected void onPreExecute() {
                // A progress dialog that cannot be cancelled blocks the screen until a reply
                // dismisses it.
                progressDialog = new ProgressDialog(NewProfileSetting.this);
                progressDialog.setMessage(getText(R.string.toast_rest_password_in_progress));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }


            @Override
            protected Void doInBackground(String... params) {
                password = params[0].trim();
                new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(),
                        UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), params[0].trim(), this);
                return null;
            }

            @Override
            public void requestCompleted(IServiceResponse responseObj) {
                // A refresh reply stores the new token in the SDK model and the database, then
                // sends the change again with this same listener.
                if (responseObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse RefreshResponse = (RefreshUserTokenResponse) responseObj;
                    KitabooSDKModel.getInstance().setUserToken(RefreshResponse.getUserVO().getToken());
                    DBController.getInstance(getBaseContext()).getManager().updateUserToken(RefreshResponse.getUserVO());
                    new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(),
                            UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), password, this);

                } else {
                    progressDialog.dismiss();
                    // Success stores the field's text as the user's password in memory and in the
                    // database, so the next change compares against it.
                    UserController.getInstance(NewProfileSetting.this).getUserVO().setUserPassword(mProfileSettingChangePasswordNew.getText().toString());
                    DBController.getInstance(getApplicationContext()).getManager().updateUser(UserController.getInstance(getApplicationContext()).getUserVO());
                    Toast.makeText(NewProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                    toggleChangePassword();
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    onPassWordChangedCompleted();
                }
            }


            @Override
            public void requestErrorOccured(ServiceException exception) {
                // Only the first invalid-field entry is read. Code 103 with auto log-off enabled
                // ends the session. Code 103 from any request other than the refresh starts a
                // refresh. A 103 from the refresh itself, or any other code, shows that code's
                // message, which keeps the refresh from repeating. With no field entries, a
                // network error toast is shown.
                if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                    if (!exception.getInvalidFields().isEmpty()) {
                        // 103: expired user token
                        if (UserController.getInstance(getBaseContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                        } else {
                            progressDialog.dismiss();
                            mSaveButton.setEnabled(true);
                            mSaveButton.setAlpha(1.0f);
                            DialogUtils.displayToast(NewProfileSetting.this, Utils.getMessageForError(NewProfileSetting.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        }
}
