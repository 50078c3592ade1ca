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

/**
 * Profile and settings screen. It picks one of several layouts by device type, orientation and
 * client resource flags, then wires the password-change fields and the profile pictures.
 */
public class NewProfileSetting extends AppCompatActivity
		implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController,IServiceResponseListener, AdapterView.OnItemSelectedListener {

	/**
	 * This is static, so its value is shared by every instance of the screen and stays set after
	 * the activity is destroyed.
	 */
	public static boolean toggleStatus = true;

	private final  int PASSWORD_CHARACTER_UPER_LIMIT = 64, PASSWORD_CHARACTER_LOWER_LIMIT = 1;
	private final KitabooBookShelfType deviceType = KitabooBookShelfType.MOBILE;
	private boolean _isPasswordVisible = false;
	private final String strUserFisrtName = "";
	private final String strUserLastName = "";
	String[] language = {"Kalaallisut", "Dansk"};
	private int backgroundCount = 0;

	int selectedLangPosition = 0;
	private TextView selectedLangTextView;
	private String kitabooanalytic = "";
	private boolean isReaderOpen = false, isBookshelfOpen = false, isSaveButtonClick = false;
	private long currentOpenedBookID = 0;

	private boolean isInstituteAvailable = false, isOnlyOneInstituteAvailable = false;
	private String isNfhsLogin = null;
	private TextView tvHelpTour;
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
	Uri imageUri = null;
	private TextView mTxtSelectlang;
	private TextView mTxtProfile;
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
	private String mWebURL = "";
	private String privacyPolicyAvailability;
	private String termsAndConditionsAvailability;



	private TextView changeInstitute, instituteName;
	private TextView instituteLogo;
	private TextView textInstitute;


	private View dividerview1, dividerview2;

	File file;
	private Boolean mClickonCoverpicChange = false;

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
	private String password;

	private ArrayAdapter mArrayadapter;
	private GoogleSignInClient mGoogleSignInClient;
	private AlertDialog languageChangeDialog;
	private SelectLanguageAdapter languageAdapter;
	private Handler idleCheckHandler;
	private Runnable idleCheckRunnable;
	private DownloadPdfTask downloadPdfTask;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is applied before setContentView so the inflated layout picks up strings in
		// the saved language. With an empty saved value, setLocale gets "" here.
		super.onCreate(savedInstanceState);
		String mLanguageCode = Utils.getSharedPreferenceStringValue(this, "myPrefs","locale","");
		setLocale(mLanguageCode);
		// Pan mode keeps the focused password field in view when the keyboard opens, without
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
		// Mobile devices are always fixed to portrait with the mobile layout. On tablets the
		// layout depends on orientation, where 1 selects the portrait variants. The Brainspring
		// layout applies only to non-NFHS tablets in portrait.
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
		Intent fromDeeplink = getIntent();
		// Each extra is read only when present, so the false and 0 defaults set in the fields stay
		// in place when the screen is opened without them.
		if (fromDeeplink.hasExtra("fromBookshelf")) {
			isBookshelfOpen = fromDeeplink.getBooleanExtra("fromBookshelf", false);
		}
		if (fromDeeplink.hasExtra("fromReader")) {
			isReaderOpen = fromDeeplink.getBooleanExtra("fromReader", false);
			currentOpenedBookID = fromDeeplink.getLongExtra("currentOpenedBookID", 0);
			Log.e("fromReader", "fromReader" + currentOpenedBookID);


		}

		// A stored bookshelf type of MOBILE relaxes the fixed portrait to sensor portrait, so
		// upside-down portrait is also allowed. This applies even on tablets, after their layout
		// has already been chosen.
		if (Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}


		mContext = NewProfileSetting.this;

		// A user ID of 0 means the in-memory user is not filled yet, for example after process
		// recreation, so it is reloaded from the logged-in record in the database. This must
		// happen before initView, which reads the user.
		if (UserController.getInstance(mContext).getUserVO().getUserID() == 0) {
			UserVO userVo = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
			UserController.getInstance(this).fillUserVOFromDB(userVo);
		}
		// All view fields are bound in initView. The visibility calls below dereference them, so
		// this call must come first.
		initView();
		isNfhsLogin = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "nfhsLogin", "");
		// If both the Islamic publication and WSET flags are set, the WSET block wins: it hides
		// the default layout, and the Islamic layout stays visible next to it.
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
		// The locale is set again for these clients after the views are bound. setLanguageList and
		// setTextStrings then run under the saved language.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}

		//Multilingual support
		if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
			setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
		}
		setUpLanguageList();

		mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The Done button is enabled, at full alpha, only when all three fields are
				// non-empty, and it is dimmed to 0.5 otherwise. The same check is repeated in the
				// new and confirm watchers, so the order in which fields are typed does not
				// matter.
				if (s.length() > 0) {
					if (mProfileSettingChangePasswordNew.getText().toString().length() >= 1 && mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= 1) {
						disablePasswordDone(true, 1);
					} else {
						disablePasswordDone(false, .5f);
					}
				} else {
					disablePasswordDone(false, .5f);
				}
				// Typing clears any validation error shown on this field.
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

			// This filter removes every whitespace character from the inserted text, including
			// pasted text, and returns the rest. For example, pasting "a b" inserts "ab". The
			// canEnterSpace flag is reset, but it never affects the result.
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

		mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {

			@Override

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					// This inner check is always true once length > 0, so only the outer branch
					// decides the outcome.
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

		if(getResources().getBoolean(R.bool.is_voyger_client)){
			com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this);
		}
		// Both profile picture views get the same image, because only one of them may be present
		// in the chosen layout.
		setImage(mProfileSettingPic);
		setImage(mProfileSettingPic_1);
		// Labels are set last, after the locale changes above, so they reflect the final language.
		setTextStrings();

	}

}
