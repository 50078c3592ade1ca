/*
 * Shows and edits the signed-in user's profile: picture, first and last name, greeting and email,
 * password change, and sign-out. onCreate picks a phone or tablet layout, initView binds views and
 * colors from the user settings, and onClick handles every action. A new picture goes from the
 * camera or gallery through a crop activity into a local file and then to ProfilePicUploadService.
 * While that upload runs, the static toggleStatus keeps the picture area disabled until
 * profilePicUploadStatus reports back. Password changes are validated locally and sent by the
 * ChangePassword task, which refreshes an expired token and then retries, while sign-out logs all
 * users out and restarts the task on a login screen.
 */
package com.rentalio.kitaboocloud.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class ProfileSetting extends AppCompatActivity implements OnClickListener, CameraGalleryController, ProfilePicStatus {
	private Button mProfileSettingChangePassword;
	private Button mProfileSettingChangePasswordDone;
	private Button mProfileSettingChangePasswordCancel;
	private LinearLayout mProfileSettingChangePasswordContainer;
	private EditText mProfileSettingChangePasswordCurrent;
	private EditText mProfileSettingChangePasswordNew;
	private EditText mProfileSettingChangePasswordConfirmNew;
	private EditText mProfileSettingFirstName;
	private EditText mProfileSettingLastName;
	private TextView mProfileSettingUserName;
	private TextView mProfileSettingEmail;
	private Button mProfileSettingAccountManager;
	private Button mProfileSettingDeviceManager;
	private Button mBtnSignout;
	private CircleImageView mProfileSettingPic;
	private TextView mProfileSettingPicChange;
	private TextView mProfileSettingTitle;
	private TextView mProfileSettingDiplaynameChange;
	private TextView mBackToBookShelf;
	private LinearLayout mMainContainer;
	private RelativeLayout mAboutUsContainer;
	private TextView mAboutUs,mkitabooLogo,mtvPowerByID;
	private UserSettingVO mUserSettingVO;
	private View seperater;
	/**
	 * Upper bound on the trimmed new-password length checked in isInputValid; the text watchers
	 * only use the lower bound.
	 */
	private final int PASSWORD_CHARACTER_UPER_LIMIT = 200;
	/**
	 * Minimum length for the new and confirm passwords; starts at 4 and is replaced in initView by
	 * the minimum_password_limit integer resource when that resource is non-zero.
	 */
	private int PASSWORD_CHARACTER_LOWER_LIMIT = 4;
	/**
	 * New password captured when Done is clicked; ChangePassword reads it again when it resends
	 * the change after a token refresh.
	 */
	private String password;
	/**
	 * Launch intent kept so finish() can return it as the result, carrying the sign-out extra when
	 * one was added.
	 */
	private Intent previourIntent;

	private CameraGallery mCameraGallery;

	private LinearLayout mProfileContainer;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.CAMERA
			,Manifest.permission.WRITE_SETTINGS
	};

	/**
	 * Static, so it outlives this activity: false while a picture upload started here is pending,
	 * which keeps the picture container disabled, even in a newly created instance;
	 * profilePicUploadStatus sets it back to true.
	 */
	public static boolean toggleStatus = true;
	private Typeface customTypeFace;
	/**
	 * Static edit state for the name fields; onCreate applies it and then forces the non-edit
	 * state, so each new screen opens with the names locked.
	 */
	private static boolean DiplaynameEditmode = false;

	private Typeface mTypeface;
	/**
	 * Placeholder file created by callCamera next to the camera output; onActivityResult deletes
	 * it once the captured image has been saved.
	 */
	File imgFile;

	String mMakePhotoUri;

	/**
	 * Sets up the window, layout and orientation, binds views, then attaches the password watchers
	 * and whitespace filter and restores the picture and name-edit states.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content,
		// otherwise the framework rejects them.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		getWindow().setAllowEnterTransitionOverlap(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Phone and tablet use different layouts; later code that touches mBtnSignout repeats the
		// same device test because only the phone layout binds it.
		if (Utils.IsDeviceTypeMobile(ProfileSetting.this)) {
			setContentView(R.layout.profile_setting);
		} else {
			setContentView(R.layout.tab_profile_setting);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

		// Locks to portrait only when the stored bookshelf type equals the mobile type, ignoring
		// case; a missing preference reads as empty and leaves orientation free.
		if (Utils.getSharedPreferenceStringValue(ProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		previourIntent = getIntent();
		// initView must run before the watchers below are attached, since it binds the EditText
		// and button fields they use.
		initView();

		//check first pass enter is null or not, when text is not null enable button color and enable done button
		mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Done is enabled only when all three fields are ready: current non-empty, and new
				// and confirm each at least the lower limit long. For example, with a limit of 4,
				// current "x", new "abcd" and confirm "abc" keep Done disabled at half opacity.
				if (s.length() > 0) {
					if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT && mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						disablePasswordDone(true, 1.0f);
					} else {
						disablePasswordDone(false, 0.5f);
					}
				} else {
					disablePasswordDone(false, 0.5f);
					// Emptying the field also clears any error marker left on it by isInputValid.
					mProfileSettingChangePasswordCurrent.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//Prevent user from entering space in password
		InputFilter filter = new InputFilter() {
			boolean canEnterSpace = false;

			// Rebuilds each inserted chunk without whitespace characters, so typing or pasting "ab
			// c" inserts "abc". A string is returned even when nothing was removed, so the
			// inserted text always replaces the source as plain text.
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

		// The same filter instance is shared by all three password fields.
		mProfileSettingChangePasswordCurrent.setFilters(new InputFilter[]{filter});
		mProfileSettingChangePasswordNew.setFilters(new InputFilter[]{filter});
		mProfileSettingChangePasswordConfirmNew.setFilters(new InputFilter[]{filter});


		//check new pass enter is null or not, when text is not null enable button color and enable done button
		mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					//Condition added to limit the number of characters that in newPassword
					if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						if (mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
							disablePasswordDone(true, 1.0f);
						} else {
							disablePasswordDone(false, 0.5f);
						}
					} else {
						disablePasswordDone(false, 0.5f);
					}
				} else {
					disablePasswordDone(false, 0.5f);
					mProfileSettingChangePasswordNew.setError(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//check re pass enter is null or not, when text is not null enable button color and enable done button
		mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					//Condition added to limit the number of characters that in newPassword
					if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
							disablePasswordDone(true, 1.0f);
						} else {
							disablePasswordDone(false, 0.5f);
						}
					} else {
						disablePasswordDone(false, 0.5f);
					}
				} else {
					disablePasswordDone(false, 0.5f);
					mProfileSettingChangePasswordConfirmNew.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Restores the picture container's enabled state from the static flag, so an upload still
		// pending from an earlier instance keeps it disabled here.
		toggleProfileChangeButton(toggleStatus);
		toggleDisplayNameChangeButton(DiplaynameEditmode);
		enableTextEditMode(DiplaynameEditmode);
		// The static edit mode is applied and then overridden with false, leaving the names
		// read-only and the button showing the edit icon on every launch, while the static field
		// itself keeps its value.
		toggleDisplayNameChangeButton(false);
		enableTextEditMode(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Both the home item and back use finishAfterTransition, which ends in the
				// overridden finish() so the result intent is still set.
				finishAfterTransition();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finishAfterTransition();
	}

	/**
	 * Sets Done's enabled flag and opacity together; callers pair false with 0.5 and true with 1.0
	 * so a disabled button looks dimmed.
	 */
	private void disablePasswordDone(boolean b, float f) {
		mProfileSettingChangePasswordDone.setEnabled(b);
		mProfileSettingChangePasswordDone.setAlpha(f);

	}

	/**
	 * Builds the toolbar from a custom header view, binds the back arrow and title from it, and
	 * colors the toolbar and top container from the user settings; mProfileSettingTitle exists
	 * only after this runs.
	 */
	private void setupActionBar() {

		Toolbar mToolbar;
		mToolbar = findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(mToolbar);

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this.getLayoutInflater();
		View headView = inflator.inflate(R.layout.actionbar, null);
		mToolbar.addView(headView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// To remove the start padding for action bar custom view.
		Toolbar parent = (Toolbar) headView.getParent();
		// After addView the header's parent is the toolbar itself, so zero insets remove the
		// default start gap before the custom view.
		parent.setContentInsetsAbsolute(0, 0);

		mBackToBookShelf = headView.findViewById(R.id.arrow_back);

		Typeface kitabooreaderfont = Typefaces.get(ProfileSetting.this, getResources().getString(R.string.kitabooreader_font_file_name));
		mBackToBookShelf.setTypeface(kitabooreaderfont);
		mBackToBookShelf.setAllCaps(false);
		// The back arrow is a glyph from the reader icon font, not an image, and is tinted with
		// the bookshelf icon color.
		mBackToBookShelf.setText(PlayerUIConstants.TB_BACK_TO_BOOKSHELF_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);

		mProfileSettingTitle = headView.findViewById(R.id.profile_settings);
		mProfileSettingTitle.setText(getResources().getString(R.string.profile_setting_button_text));
		mProfileSettingTitle.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setOnClickListener(this);
		// mAboutUs was bound in initView before this method is called, so the listener can be
		// attached here.
		mAboutUs.setOnClickListener(this);
		// Only the tablet layout's about-us container gets a listener, so on phones only the about
		// text itself opens the about screen.
		if (!Utils.IsDeviceTypeMobile(ProfileSetting.this)) {
		mAboutUsContainer.setOnClickListener(this);}
		LinearLayout mainLayout = findViewById(R.id.topContainer);
		mToolbar.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getProfileHeaderBackground()));
		mainLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getProfileHeaderBackground()));

	}

	/**
	 * Opens LinkWebViewPlayer on the given address with orientation left unlocked, passing both
	 * values as bundle extras.
	 */
	private void openWebViewLink(String href) {
		Intent mIntent = new Intent(ProfileSetting.this, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", href);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
	}


	/**
	 * Binds every view, applies colors and fonts from the user settings and reads the minimum
	 * password length. It then calls setUpListener, setClientConfig and setupActionBar in that
	 * order. setCustomTypeFace runs last because it needs the title view that setupActionBar
	 * creates.
	 */
	private void initView() {
		UserVO mUserVO = (UserVO) DBController.getInstance(ProfileSetting.this).getManager().getLogInUserVO();
		mAboutUs = findViewById(R.id.txtAboutUs);
		mtvPowerByID = findViewById(R.id.tvPowerByID);
		mkitabooLogo = findViewById(R.id.kitabooLogo);
		mAboutUsContainer = findViewById(R.id.aboutUsContainer);


		// When the about_us_txt flag is on, the about link is underlined and shows the alternative
		// label text.
		if (this.getResources().getBoolean(R.bool.about_us_txt)){
			mAboutUs.setPaintFlags(mAboutUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mAboutUs.setText(this.getResources().getString(R.string.about_us_world_e_books));
		}
		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
			mtvPowerByID.setVisibility(View.VISIBLE);
			mkitabooLogo.setVisibility(View.VISIBLE);
		}else {
			mtvPowerByID.setVisibility(View.GONE);
			mkitabooLogo.setVisibility(View.GONE);
		}
		Typeface kitabooreaderfont = Typefaces.get(ProfileSetting.this, getResources().getString(R.string.kitabooreader_font_file_name));
		mkitabooLogo.setTypeface(kitabooreaderfont);
		mkitabooLogo.setAllCaps(false);
		// The powered-by logo is a glyph from the reader icon font, colored from the user settings
		// like its caption.
		mkitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		mkitabooLogo.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getmKitabooLogoColor()));
		mtvPowerByID.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getmKitabooTextColor()));


		mUserSettingVO = UserController.getInstance(ProfileSetting.this).getUserSettings();
		mMainContainer = findViewById(R.id.mailContainer);
		mMainContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getSideMenuProfileSettingBackground()));
		seperater = findViewById(R.id.dottedline);
		mProfileSettingPic = findViewById(R.id.profile_setting_pic);
		mProfileSettingPicChange = findViewById(R.id.profile_setting_pic_change);
		mProfileSettingUserName = findViewById(R.id.profile_setting_username);
		mProfileSettingEmail = findViewById(R.id.profile_setting_email);
		mProfileSettingChangePassword = findViewById(R.id.profile_setting_change_password);
		mProfileSettingAccountManager = findViewById(R.id.profile_setting_account_manager);
		mProfileSettingDeviceManager = findViewById(R.id.profile_setting_device_manager);

		mProfileSettingChangePasswordContainer = findViewById(R.id.profile_setting_change_password_container);
		mProfileSettingChangePasswordCurrent = findViewById(R.id.profile_setting_change_password_old);

		mProfileSettingChangePasswordNew = findViewById(R.id.profile_setting_change_password_new);
		mProfileSettingChangePasswordConfirmNew = findViewById(R.id.profile_setting_change_password_renew);
		mProfileSettingChangePasswordDone = findViewById(R.id.profile_setting_change_password_container_button_done);
		mProfileSettingChangePasswordCancel = findViewById(R.id.profile_setting_change_password_container_button_cancel);
		mProfileContainer = findViewById(R.id.profile_container);

		mProfileSettingFirstName = findViewById(R.id.profile_setting_firstnameTxt);
		mProfileSettingLastName = findViewById(R.id.profile_setting_secondnameText);
		// INVISIBLE rather than GONE keeps the last-name field's space in the layout.
		if(!getResources().getBoolean(R.bool.show_lastname)){
			mProfileSettingLastName.setVisibility(View.INVISIBLE);
		}
		// Names start with a transparent fill and a thin border; enableTextEditMode switches to a
		// filled background while editing.
		mProfileSettingFirstName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
		mProfileSettingLastName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
		mProfileSettingFirstName.setHintTextColor(Color.parseColor(ThemeColorConstant.READER_IMAGE_CAPTION_IMAGE_BACKGROUND));
		mProfileSettingLastName.setHintTextColor(Color.parseColor(ThemeColorConstant.READER_IMAGE_CAPTION_IMAGE_BACKGROUND));

		mProfileSettingChangePasswordCurrent.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
		mProfileSettingChangePasswordNew.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
		mProfileSettingChangePasswordConfirmNew.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
		mProfileSettingDiplaynameChange = findViewById(R.id.displayNameEditbtn);


		// Password fields copy the change-password button's typeface; setCustomTypeFace may
		// replace it later.
		mProfileSettingChangePasswordCurrent.setTypeface(mProfileSettingChangePassword.getTypeface());
		mProfileSettingChangePasswordNew.setTypeface(mProfileSettingChangePassword.getTypeface());
		mProfileSettingChangePasswordConfirmNew.setTypeface(mProfileSettingChangePassword.getTypeface());
		
		if(!getResources().getBoolean(R.bool.show_edit_profile_option)){
			// 8 is the value of View.GONE, so the edit button takes no space when editing is
			// switched off.
			mProfileSettingDiplaynameChange.setVisibility(8);
		}
		mProfileSettingDiplaynameChange.setBackgroundDrawable(Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().getBookShelfIconsColor()), 1));
		// A null transformation method stops the buttons from forcing their labels to upper case.
		mProfileSettingChangePassword.setTransformationMethod(null);
		mProfileSettingChangePasswordDone.setTransformationMethod(null);
		mProfileSettingChangePasswordCancel.setTransformationMethod(null);

		// Only the phone layout has the sign-out button; on tablets mBtnSignout stays null.
		if (Utils.IsDeviceTypeMobile(ProfileSetting.this))
			mBtnSignout = findViewById(R.id.btnSignOut);

		// A resource value of 0 keeps the default lower limit of 4; any other value replaces it.
		// For example, 6 makes both the watchers and isInputValid require six characters.
		if (getResources().getInteger(R.integer.minimum_password_limit) != 0) {
			PASSWORD_CHARACTER_LOWER_LIMIT = getResources().getInteger(R.integer.minimum_password_limit);
		}

		/*
		 * below object used for change the cursor color
		 * */
 		try {

			// Writes TextView's private cursor drawable field by reflection so the password and
			// name fields use R.drawable.cursor; if the field cannot be found or set, the
			// exception is ignored and the default cursor remains.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mProfileSettingChangePasswordCurrent,R.drawable.cursor);
			f.set(mProfileSettingChangePasswordNew,R.drawable.cursor);
			f.set(mProfileSettingChangePasswordConfirmNew,R.drawable.cursor);
			f.set(mProfileSettingFirstName,R.drawable.cursor);
			f.set(mProfileSettingLastName,R.drawable.cursor);


		} catch (Exception ignored) {

		}
		setUpListener();
		setClientConfig();
		setupActionBar();
		customTypeFace = Typefaces.get(ProfileSetting.this,getResources().getString(R.string.text_font_file));
		// The custom text font is applied only when the settings define a login header font face.
		if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
			setCustomTypeFace();
		}

	}

	/**
	 * Applies the text font to the title, greeting, email, password controls and the two manager
	 * buttons; the name fields keep their own font.
	 */
	private void setCustomTypeFace() {
		mProfileSettingTitle.setTypeface(customTypeFace);
			mProfileSettingUserName.setTypeface(customTypeFace);
			mProfileSettingEmail.setTypeface(customTypeFace);
			mProfileSettingChangePassword.setTypeface(customTypeFace);
			mProfileSettingChangePasswordDone.setTypeface(customTypeFace);
			mProfileSettingChangePasswordCancel.setTypeface(customTypeFace);
			mProfileSettingChangePasswordCurrent.setTypeface(customTypeFace);
			mProfileSettingChangePasswordNew.setTypeface(customTypeFace);
			mProfileSettingChangePasswordConfirmNew.setTypeface(customTypeFace);
			mProfileSettingAccountManager.setTypeface(customTypeFace);
			mProfileSettingDeviceManager.setTypeface(customTypeFace);
	}

	/**
	 * Attaches this activity as the click listener and enables the picture container only when
	 * change_profile_pic is set, otherwise hiding the change label. It then registers for upload
	 * status callbacks, fills the views through setupConfig and sizes them with setParams.
	 */
	private void setUpListener() {
		if (Utils.IsDeviceTypeMobile(ProfileSetting.this))
			mBtnSignout.setOnClickListener(this);
		mProfileSettingUserName.setOnClickListener(this);
		mProfileSettingEmail.setOnClickListener(this);
		mProfileSettingChangePassword.setOnClickListener(this);
		mProfileSettingChangePasswordContainer.setOnClickListener(this);
		mProfileSettingChangePasswordDone.setOnClickListener(this);
		mProfileSettingChangePasswordCancel.setOnClickListener(this);
		mProfileSettingDiplaynameChange.setOnClickListener(this);
		if (getResources().getBoolean(R.bool.change_profile_pic)) {
			mProfileContainer.setOnClickListener(this);
		} else {
			mProfileSettingPicChange.setVisibility(View.GONE);
		}
		mProfileSettingAccountManager.setOnClickListener(this);
		mProfileSettingDeviceManager.setOnClickListener(this);
		// Paired with unRegisterProfilePicStatus in onDestroy; this registration is how the
		// instance hears that an upload finished.
		UserController.getInstance(ProfileSetting.this).getUserVO().registerProfilePicStatus(this);
		setupConfig();
		setParams();
	}

	private void setupConfig() {
		Typefaces.get(ProfileSetting.this, getResources().getString(R.string.kitabooreader_font_file_name));
		// Loads the stored picture keyed by the user ID as a string.
		mProfileSettingPic.setImage(UserController.getInstance(ProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(ProfileSetting.this).getUserVO().getUserID() + "", false);
		String welcomeData = String.format(getResources().getString(R.string.profile_setting_welcome_text), UserController.getInstance(ProfileSetting.this).getUserVO().getDisplayName());
		String mailData = UserController.getInstance(ProfileSetting.this).getUserVO().getEMail();
		mProfileSettingAccountManager.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_background()));
		mProfileSettingChangePassword.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_background()));
		mProfileSettingDeviceManager.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_background()));
		mProfileSettingChangePasswordDone.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_background()));
		mProfileSettingAccountManager.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_color()));
		mProfileSettingChangePassword.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getProfileButtonColor()));
		mProfileSettingDeviceManager.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_color()));
		mProfileSettingChangePasswordDone.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_bookshelf_btnLaunch_color()));
		// Greeting and email are set only when both strings exist. The email is wrapped in a font
		// tag with the icon color and rendered as HTML, so the label keeps its own color and only
		// the address is tinted.
		if (mailData != null && welcomeData != null) {
			Spanned emailBold = Html.fromHtml(mailData);
			mProfileSettingUserName.setText(welcomeData);
			String mailColor = mUserSettingVO.getBookShelfIconsColor();
			String emailText = getResources().getString(R.string.profile_setting_email_text) + " <font color='" + mailColor + "'>" + emailBold + "</font>";
			mProfileSettingEmail.setText(Html.fromHtml(emailText));
		}

		// For one specific client ID the email line also gets the profile-setting color.
		if (Utils.clientIDCheck(ProfileSetting.this).equalsIgnoreCase("porto")) {
			mProfileSettingEmail.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getProfileSettingColor()));
		}

		// Done starts disabled and dimmed; only the password watchers enable it.
		mProfileSettingChangePasswordDone.setEnabled(false);
		mProfileSettingChangePasswordDone.setAlpha(0.5f);

		// The separator follows the change-password button's visibility so no divider is left
		// without its button.
		if (!getResources().getBoolean(R.bool.show_change_password)) {
			mProfileSettingChangePassword.setVisibility(View.GONE);
			seperater.setVisibility(View.GONE);
		} else {
			mProfileSettingChangePassword.setVisibility(View.VISIBLE);
			seperater.setVisibility(View.VISIBLE);
		}
		mProfileSettingFirstName.setText(UserController.getInstance(ProfileSetting.this).getUserVO().getFirstName());
		mProfileSettingLastName.setText(UserController.getInstance(ProfileSetting.this).getUserVO().getLastName());
	}

	/**
	 * Clears the error markers that isInputValid sets on the three password fields.
	 */
	private void removeError() {
		mProfileSettingChangePasswordCurrent.setError(null);
		mProfileSettingChangePasswordNew.setError(null);
		mProfileSettingChangePasswordConfirmNew.setError(null);
	}

	/**
	 * Creates and shows the camera/gallery chooser, which calls back through cameraPicture,
	 * galleryPicture or defaultPicture.
	 */
	private void callForCapturingImage() {
		mCameraGallery = new CameraGallery(ProfileSetting.this, ProfileSetting.this);
		mCameraGallery.show();
	}

	/**
	 * Called through the user object when an upload finishes: reloads the stored picture and
	 * re-enables the picture container; isUploaded and pAdditionalInfo are not consulted.
	 */
	@Override
	public void profilePicUploadStatus(boolean isUploaded, Map.Entry<String, Integer> pAdditionalInfo) {
		mProfileSettingPic.setImage(UserController.getInstance(ProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(ProfileSetting.this).getUserVO().getUserID() + "", false);
		/*
		 * Added this variable to enable the main container ,
		 * this variable is useful to disable the container when profile pic haven't uploaded and when it's failed to upload
		 * */
		toggleStatus = true;

		toggleProfileChangeButton(toggleStatus);
	}

	/**
	 * Used when the user picks no picture. It backs up the old picture, saves the bundled default
	 * icon as the local picture and shows it. It then uploads it through ProfilePicUploadService
	 * with empty names, and the picture container stays disabled until profilePicUploadStatus.
	 */
	@Override
	public void defaultPicture() {

		//When User click on no profile pic then set the default pic.
		com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSetting.this);
		Bitmap profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
		com.rentalio.kitaboocloud.utils.Utils.saveBitmap(profileBitmap, ProfileSetting.this);
		mProfileSettingPic.setImage(UserController.getInstance(ProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(ProfileSetting.this).getUserVO().getUserID() + "", false);
		String profilePicString = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(profileBitmap);
		Intent profilePicIntent = new Intent(ProfileSetting.this, ProfilePicUploadService.class);
		profilePicIntent.putExtra("profilePicData", profilePicString);
		profilePicIntent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
		profilePicIntent.putExtra("firstName", "");
		profilePicIntent.putExtra("lastName", "");
		startService(profilePicIntent);

		toggleStatus = false;
		toggleProfileChangeButton(toggleStatus);

	}

	@Override
	public void cameraPicture() {
			callCamera();
	}
 
	@Override
	public void galleryPicture() {
			callGallery();
	}

	/**
	 * Starts the camera with a MediaStore entry as EXTRA_OUTPUT; onActivityResult under code 1004
	 * reads that entry back through imageUri. The previous picture is backed up first, and any
	 * exception is printed, in which case the camera is not started.
	 */
	private void callCamera() {
		try {
			com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSetting.this);
			final String fileName = UserController.getInstance(this).getUserVO().getUserID() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");

			// imageUri is stored because the camera result intent is not used to locate the photo.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			getExternalFilesDir("");
			Constants.getROOTFOLDER();
			// imgFile is a separate placeholder file named after the user ID; it is created, made
			// writable, and deleted after the capture is processed.
			imgFile = new File(Constants.CAMDATA + "DCIM/" + fileName);

			File mOut = new File(String.valueOf(imgFile));
			mOut.createNewFile();
			mOut.setWritable(true, false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			// If no app handles the capture intent, a toast is shown and no result will arrive.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, 1004);
			} else {
				DialogUtils.displayToast(
						ProfileSetting.this,
						getResources().getString(R.string.device_not_supported),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Asks any app that handles image content for a picture; code 1005 brings the chosen URI back
	 * to callCrop.
	 */
	private void callGallery() {
		com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSetting.this);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 1005);
		} else {
			DialogUtils.displayToast(
					ProfileSetting.this,
					getResources().getString(R.string.device_not_supported),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}

	/**
	 * MediaStore entry created by callCamera as the camera's output target; read back for request
	 * code 1004.
	 */
	Uri imageUri = null;
	/**
	 * File URI of the local profile picture; used as the crop output and, after a camera capture,
	 * as the crop source.
	 */
	private Uri getURL() {
		return Uri.fromFile(getFile());
	}

	/**
	 * Local profile picture file, named as the user ID plus .jpg inside the profile picture
	 * folder, for example 42.jpg for user 42.
	 */
	private File getFile() {
		File mFile = new File(Utils.getProfilePicFolderPathCompat(),
				UserController.getInstance(this).getUserVO().getUserID() + ".jpg");
		return mFile;
	}

	/**
	 * Decodes the image behind a content URI through a read-only file descriptor; returns null
	 * when the URI cannot be opened or the data is not a decodable image.
	 */
	private Bitmap uriToBitmap(Uri selectedImageUri) {
		Bitmap image = null;
		try {
			ParcelFileDescriptor parcelFileDescriptor =
					getContentResolver().openFileDescriptor(selectedImageUri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			Bitmap bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
			return  bmp;
		} catch (IOException e) {
			e.printStackTrace();
		}
 		return image;
	}

	/**
	 * Returns a new filtered bitmap rotated by degree; the source is recycled, so callers must not
	 * use it afterwards.
	 */
	private static Bitmap rotateImage(Bitmap src, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		src.recycle();
		return bmp;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to getFile, overwriting the previous picture, then
	 * adds a copy to the device image gallery titled with the file name.
	 */
	private void saveImageToFile(Bitmap bitmap) {
		FileOutputStream out = null;
		String filename = Environment.getExternalStorageDirectory().toString();
		File file = getFile();
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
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
		MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file.getName() , file.getName());
	}

	/**
	 * Drives the picture pipeline. Code 1004 (camera) saves the photo to getFile and crops from
	 * there, 1005 (gallery) crops the chosen URI, and 1007 (crop) uploads the cropped file. Any
	 * result other than RESULT_OK, for any request code, deletes the local picture through
	 * deleteProfilePic.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1004) { //1004 is constant value of camera
				Uri yourUri = imageUri;
				String manufacturer = Build.MANUFACTURER;
				if(yourUri != null) {
					Bitmap imageBitmap = uriToBitmap(yourUri);
					// An undecodable capture deletes the local picture and returns early, still
					// passing the result to super.
					if (imageBitmap == null) {
						com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(ProfileSetting.this, true);
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
					// Rotation depends on device type and manufacturer. On phones only photos from
					// one manufacturer are turned 90 degrees. On tablets every photo is turned
					// except on another manufacturer's devices running API level 21.
					if(Utils.isMobile(ProfileSetting.this)) {
						if (manufacturer.equals("samsung")) {
							saveImageToFile(rotateImage(imageBitmap, 90));
						} else {
							saveImageToFile(imageBitmap);
						}
					} else {
						if(manufacturer.equals("asus")) {
							if(Build.VERSION.SDK_INT == 21) {
								saveImageToFile(imageBitmap);
							} else {
								saveImageToFile(rotateImage(imageBitmap, 90));
							}

						}else {
							saveImageToFile(rotateImage(imageBitmap, 90));
						}

					}
					if (imgFile.exists()) {
						imgFile.delete();
					}
					// The crop reads the saved file and writes its result back to that same file.
					callCrop(getURL());
				}


			} else if (requestCode == 1005) { //1005 is constatnt value for galary.
				// Without result data there is no chosen image to crop, so the method returns at
				// once.
				if (data == null) {
					return;
				}
				callCrop(data.getData());
			} else if (requestCode == 1007) { //1007 is the constant value of crop.
				// The crop activity wrote its 200 by 200 result into getFile. It is decoded,
				// encoded with bitMapToString and passed to ProfilePicUploadService, which runs
				// outside this activity.
				Bitmap bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
				String ProfilePic = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);

				Intent profilePicIntent = new Intent(ProfileSetting.this, ProfilePicUploadService.class);
				profilePicIntent.putExtra("profilePicData", ProfilePic);
				profilePicIntent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
				profilePicIntent.putExtra("firstName", "");
				profilePicIntent.putExtra("lastName", "");
				// The picture container is disabled before the service starts, and only
				// profilePicUploadStatus enables it again.
				toggleStatus = false;
				toggleProfileChangeButton(toggleStatus);
				startService(profilePicIntent);
				com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, ProfileSetting.this);
				mProfileSettingPic.setImageBitmap(bitmap);

			}
		}else{
			com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(ProfileSetting.this, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a crop intent for a 200 by 200 output saved to getURL, with a white outline and no
	 * face detection; the result returns under code 1007.
	 */
	private void callCrop(Uri data) {
		Intent cropImage = null;
		CropImageIntentBuilder cropImageIntentBuilderHC = new CropImageIntentBuilder(200,
				200, getURL());
		cropImageIntentBuilderHC.setOutlineColor(Color.WHITE);
		cropImageIntentBuilderHC.setSourceImage(data);
		cropImageIntentBuilderHC.setDoFaceDetection(false);
		cropImage = cropImageIntentBuilderHC.getIntent(ProfileSetting.this);
		startActivityForResult(cropImage, 1007);
	}

	/**
	 * On the mobile bookshelf type, sets the main container to the screen's short side minus 48
	 * pixels: widthPixels in portrait, heightPixels in landscape. A 1080 by 2340 screen gives 1032
	 * in either orientation.
	 */
	public void setParams() {
		if (Utils.getSharedPreferenceStringValue(ProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			ViewGroup.LayoutParams params = mMainContainer.getLayoutParams();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = getResources().getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = getResources().getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mMainContainer.setLayoutParams(params);
		}
	}

	/**
	 * Every exit returns RESULT_OK with the original launch intent, so a signout extra added by
	 * the sign-out dialogs reaches the caller.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK, previourIntent);
		super.finish();
	}

	/**
	 * Clears all three fields, which fires the watchers and disables Done, then swaps the password
	 * panel and the change-password button; if the panel is INVISIBLE neither view changes.
	 */
	private void toggleChangePassword() {
		clearALLPassword();
		if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mProfileSettingChangePassword.setVisibility(View.VISIBLE);
		} else if (mProfileSettingChangePasswordContainer.getVisibility() == View.GONE) {
			mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
			mProfileSettingChangePassword.setVisibility(View.GONE);
		}
	}

	private void clearALLPassword() {
		mProfileSettingChangePasswordNew.setText("");
		mProfileSettingChangePasswordCurrent.setText("");
		mProfileSettingChangePasswordConfirmNew.setText("");
	}

	/**
	 * Outside one specific client ID, the account and device manager buttons are hidden and the
	 * change-picture label is underlined; for that client only the separator is made invisible.
	 */
	private void setClientConfig() {
		if (!Utils.clientIDCheck(ProfileSetting.this).equals("porto")) {
			mProfileSettingAccountManager.setVisibility(View.GONE);
			mProfileSettingDeviceManager.setVisibility(View.GONE);
			mProfileSettingPicChange.setPaintFlags(mProfileSettingPicChange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			seperater.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the AboutUs screen, then resets the change-password controls to their collapsed state
	 * according to show_change_password.
	 */
	public void aboutUs(View view) {
		Intent intent = new Intent(ProfileSetting.this, AboutUs.class);
		startActivity(intent);
		if (!getResources().getBoolean(R.bool.show_change_password)) {
			mProfileSettingChangePassword.setVisibility(View.GONE);
			seperater.setVisibility(View.GONE);
		} else {
			mProfileSettingChangePassword.setVisibility(View.VISIBLE);
			mProfileSettingChangePassword.setEnabled(true);
			mProfileSettingChangePassword.setAlpha(1.0f);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			seperater.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches by view identity. Most branches first collapse an open password panel and
	 * re-enable the change-password button, so the screen is consistent before the action runs.
	 */
	@Override
	public void onClick(View v) {

		if (v == mAboutUs || v == mAboutUsContainer) {
			if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
				mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
				if (!getResources().getBoolean(R.bool.show_change_password)) {
					mProfileSettingChangePassword.setVisibility(View.GONE);
					seperater.setVisibility(View.GONE);
				} else {
					mProfileSettingChangePassword.setVisibility(View.VISIBLE);
					mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
					mProfileSettingChangePassword.setEnabled(true);
					mProfileSettingChangePassword.setAlpha(1.0f);
					seperater.setVisibility(View.VISIBLE);
				}
			}
			aboutUs(v);
		} else if (v == mProfileContainer) {
			if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
				mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
				mProfileSettingChangePassword.setVisibility(View.VISIBLE);
				mProfileSettingChangePassword.setEnabled(true);
				mProfileSettingChangePassword.setAlpha(1.0f);
			}
			// Changing the picture needs a connection because the result is uploaded.
			if(Utils.isOnline(ProfileSetting.this)){
				callForCapturingImage();
			} else {
				DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.network_not_available_msg),Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v == mProfileSettingDiplaynameChange) {
			if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
				mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
				mProfileSettingChangePassword.setVisibility(View.VISIBLE);
				mProfileSettingChangePassword.setEnabled(true);
				mProfileSettingChangePassword.setAlpha(1.0f);
			}
			// A name save needs a connection and a first name that is not blank. For example "  "
			// passes the isEmpty check but fails the trim check, and "" reaches the outer else;
			// both show the first-name-required toast.
			if(Utils.isOnline(ProfileSetting.this)){
			if (mProfileSettingFirstName != null && !mProfileSettingFirstName.getText().toString().isEmpty()) {
				if (mProfileSettingFirstName.getText().toString().trim().length() > 0) {
					Intent ProfilePicIntent = new Intent(ProfileSetting.this, ProfilePicUploadService.class);
					ProfilePicIntent.putExtra("firstName", mProfileSettingFirstName.getText().toString());
					ProfilePicIntent.putExtra("lastName", mProfileSettingLastName.getText().toString());
					startService(ProfilePicIntent);
					// Each successful send flips the static edit mode and updates the icon and the
					// editability of the name fields together.
					DiplaynameEditmode = !DiplaynameEditmode;
					toggleDisplayNameChangeButton(DiplaynameEditmode);
					enableTextEditMode(DiplaynameEditmode);
				} else {
					DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.first_name_mandatory), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			} else {
				if(mProfileSettingFirstName.getText().toString().trim().length() == 0)
					DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.first_name_mandatory), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			} else {
				DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.network_not_available_msg),Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v == mBackToBookShelf) {
			finish();
		} else if (v == mProfileSettingChangePasswordDone) {
			// Done validates only when online; on success the new password is kept in password,
			// the task starts, and Done stays disabled until the task reports back.
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(ProfileSetting.this)) {
				if (isInputValid()) {
					Utils.hideKeyboard(ProfileSetting.this);

					password = mProfileSettingChangePasswordNew.getText().toString();
					new ChangePassword().execute(password);
					mProfileSettingChangePasswordDone.setEnabled(false);
					mProfileSettingChangePasswordDone.setAlpha(0.5f);
				}
			} else {
				DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		} else if (v == mProfileSettingChangePassword) {
			// Opening the panel disables the change-password button itself; Cancel and the other
			// branches enable it again.
			if (getResources().getBoolean(R.bool.show_change_password)) {
				toggleChangePassword();
				mProfileSettingChangePassword.setEnabled(false);
				mProfileSettingChangePassword.setAlpha(0.5f);
			}
		} else if (v == mProfileSettingChangePasswordCancel) {
			Utils.hideKeyboard(ProfileSetting.this);
			toggleChangePassword();
			removeError();
			mProfileSettingChangePassword.setEnabled(true);
			mProfileSettingChangePassword.setAlpha(1.0f);
		} else if (v == mProfileSettingAccountManager) {
		} else if (v == mProfileSettingDeviceManager) {
		} else if (v == mBtnSignout) {
			if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
				mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
				mProfileSettingChangePassword.setVisibility(View.VISIBLE);
				mProfileSettingChangePassword.setEnabled(true);
				mProfileSettingChangePassword.setAlpha(1.0f);
			}

			// Running downloads are stopped and the download-all queue cleared before any sign-out
			// dialog is shown, even if the user then declines.
			if (DownloadController.getInstance(ProfileSetting.this).getDownloadManager().isRunning()) {
				DownloadController.getInstance(ProfileSetting.this).getDownloadAllManager().clearDownloadAllQueue();
				DownloadController.getInstance(ProfileSetting.this).getDownloadManager().stopAllDownloads();
			}

			// While a data sync is active or the device is offline, the dialog worded for an
			// ongoing sync is used; otherwise the plain sign-out confirmation.
			if (Constants.DATASYNCING) {
				showdilogsync();
			} else if(!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(ProfileSetting.this)){
				showdilogsync();
			} else {
				showdilog();
			}
		}
	}

	/**
	 * Sign-out confirmation worded for an ongoing data sync. On yes it logs out all users, clears
	 * saved book positions and opens the login screen chosen by the LoginScreen_V2 and client
	 * flags as a fresh task.
	 */
	private void showdilogsync() {
		DialogUtils.showYesNoAlert(mBtnSignout, mBtnSignout.getContext(),
				mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going),
				this.getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing),
				new OnDialogYesNoActionListner() {

					@Override
					public void onPostiveClick(Object text) {
						// The extra is put on previourIntent so finish() returns it; the setResult
						// call just before is then replaced by finish's own setResult.
						previourIntent.putExtra("signout", "SignOut");
						setResult(RESULT_OK);
						DBController.getInstance(ProfileSetting.this).getManager().logoutAllUsers();
						GlobalBookPositionManager.getInstance().clear();
						Intent intent;
						if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
							if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
								intent = new Intent(ProfileSetting.this, BrainspringLogin.class);
							} else {
								intent = new Intent(ProfileSetting.this, NewLoginScreen.class);
							}
						} else {
							intent = new Intent(ProfileSetting.this, LoginActivity.class);
						}
						// CLEAR_TASK together with NEW_TASK removes every existing activity, so
						// back cannot return to the signed-in screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}

					@Override
					public void onNegativeClick(Object text) {
					}
				});
	}

	/**
	 * Same flow as showdilogsync, using the ordinary sign-out title and message.
	 */
	private void showdilog() {

		DialogUtils.showYesNoAlert(mBtnSignout, mBtnSignout.getContext(),
				mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title),
				this.getApplicationContext().getResources().getString(R.string.alert_signout_message),
				new OnDialogYesNoActionListner() {

					@Override
					public void onPostiveClick(Object text) {
						previourIntent.putExtra("signout", "SignOut");
						setResult(RESULT_OK);

						DBController.getInstance(ProfileSetting.this).getManager().logoutAllUsers();
						GlobalBookPositionManager.getInstance().clear();
                        Intent intent;
                        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                                intent = new Intent(ProfileSetting.this, BrainspringLogin.class);
                            } else {
                                intent = new Intent(ProfileSetting.this, NewLoginScreen.class);
                            }
                        } else {
                            intent = new Intent(ProfileSetting.this, LoginActivity.class);
                        }
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}

					@Override
					public void onNegativeClick(Object text) {
					}
				});
	}

	private String getWebURL() {
		String server = "";
		if (this.getResources().getBoolean(R.bool.isPortoProduction)) {
		} else {
		}
		return server;
	}

	/**
	 * Runs the password change behind a blocking progress dialog and acts as its own response
	 * listener, so results and retries arrive in requestCompleted and requestErrorOccured.
	 */
	private class ChangePassword extends AsyncTask<String, Void, Void>
			implements IServiceResponseListener {
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ProfileSetting.this);
			progressDialog.setMessage(getText(R.string.toast_rest_password_in_progress).toString());
			progressDialog.setIndeterminate(true);
			// Not cancelable, so only the listener callbacks remove the dialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			KitabooServiceAPI.getObject()
					.getServiceAdapter()
					.changePasswordOfUser(UserController.getInstance(ProfileSetting.this).getUserVO().getToken(),
							UserController.getInstance(ProfileSetting.this).getUserVO().getUserName(),
							UserController.getInstance(ProfileSetting.this).getUserVO().getPassword(),
							params[0].trim(), this);

			return null;
		}

		@Override
		public void requestCompleted(IServiceResponse response) {
			// A refresh-token response follows a session-expired error. The new token is saved to
			// the SDK model and the database, then the change is sent again using the password
			// field, because the task parameters are not available in this callback.
			if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
				KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
				DBController.getInstance(ProfileSetting.this).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.changePasswordOfUser(UserController.getInstance(ProfileSetting.this).getUserVO().getToken(),
								UserController.getInstance(ProfileSetting.this).getUserVO().getUserName(),
								UserController.getInstance(ProfileSetting.this).getUserVO().getPassword(),
								password.trim(), this);
			} else {
				// On success the stored password becomes the new field text and is saved to the
				// database, so later validation compares against it. Then the panel closes and
				// both buttons are enabled again.
				progressDialog.dismiss();
				UserController.getInstance(ProfileSetting.this)
				.getUserVO()
				.setUserPassword(
						mProfileSettingChangePasswordNew.getText().toString());
				DBController.getInstance(getApplicationContext())
					.getManager()
					.updateUser(UserController.getInstance(
					getApplicationContext())
					.getUserVO());

				Toast.makeText(ProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
				toggleChangePassword();
				mProfileSettingChangePasswordDone.setEnabled(true);
				mProfileSettingChangePasswordDone.setAlpha(1.0f);
				mProfileSettingChangePassword.setEnabled(true);
				mProfileSettingChangePassword.setAlpha(1.0f);
			}
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				if (!exception.getInvalidFields().isEmpty()) {
					Map.Entry<String, Integer> mApiInfo = exception.getInvalidFields().entrySet().iterator().next();
					if(UserController.getInstance(ProfileSetting.this).getUserSettings().getIsAutoLogOffEnabled() && mApiInfo.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
						progressDialog.dismiss();
						DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
					} else if (!(mApiInfo.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
						progressDialog.dismiss();
						mProfileSettingChangePasswordDone.setEnabled(true);
						mProfileSettingChangePasswordDone.setAlpha(1.0f);
					} else {
						KitabooServiceAPI
								.getObject()
								.getServiceAdapter()
								.refreshUserToken(UserController.getInstance(ProfileSetting.this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
					}
				}
			} else {
				// A failure with no invalid fields is reported as a network error.
				progressDialog.dismiss();
				mProfileSettingChangePasswordDone.setEnabled(true);
				mProfileSettingChangePasswordDone.setAlpha(1.0f);
				DialogUtils.displayToast(ProfileSetting.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}

	}

	/**
	 * Checks in order, stopping at the first failure and marking that field with an error and
	 * focus. Current must match the stored password, new must not be blank, and trimmed new must
	 * be between the lower limit and 200 characters. New must also differ from current and equal
	 * confirm. With a limit of 4, a correct current, new "abcd" and confirm "abce", only the last
	 * check fails.
	 */
	private boolean isInputValid() {
		boolean isValid = false;
		if (!UserController.getInstance(ProfileSetting.this).getUserVO().getPassword().equals(mProfileSettingChangePasswordCurrent.getText().toString().trim())) {
			mProfileSettingChangePasswordCurrent.setError(getResources().getString(R.string.wrong_password));
			mProfileSettingChangePasswordCurrent.requestFocus();
		} else if (mProfileSettingChangePasswordNew.getText().toString().trim().length() == 0) {
			// A blank new password is cleared before its error is shown.
			mProfileSettingChangePasswordNew.setText("");
			mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.alert_empty_password));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (!(mProfileSettingChangePasswordNew.getText().toString().trim().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
				&& PASSWORD_CHARACTER_UPER_LIMIT >= mProfileSettingChangePasswordNew.getText().toString().trim().length())) {
			mProfileSettingChangePasswordNew.setError(String.format(getResources().getString(R.string.alert_password_character_limit), PASSWORD_CHARACTER_LOWER_LIMIT, PASSWORD_CHARACTER_UPER_LIMIT));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (mProfileSettingChangePasswordCurrent.getText().toString().trim().equals(mProfileSettingChangePasswordNew.getText().toString().trim())) {
			mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.password_not_match));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (!mProfileSettingChangePasswordNew.getText().toString().trim().equals(mProfileSettingChangePasswordConfirmNew.getText().toString().trim()) || !(mProfileSettingChangePasswordNew.getText().toString().length() == mProfileSettingChangePasswordConfirmNew.getText().toString().length())) {
			mProfileSettingChangePasswordConfirmNew.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
			mProfileSettingChangePasswordConfirmNew.requestFocus();
		} else {
			isValid = true;

		}
		return isValid;
	}

	/**
	 * Enables the picture container at full opacity, or disables it at half opacity.
	 */
	private void toggleProfileChangeButton(boolean fRoundon) {
		if (fRoundon) {
			mProfileContainer.setEnabled(true);
			mProfileContainer.setAlpha(1.0f);
		} else {
			mProfileContainer.setEnabled(false);
			mProfileContainer.setAlpha(0.5f);
		}
	}

	/**
	 * The parameter shadows the static field of the same name. The icon shows the confirm glyph
	 * while editing and the edit glyph otherwise, both in the bookshelf icon color.
	 */
	private void toggleDisplayNameChangeButton(boolean DiplaynameEditmode) {
		Typeface kitabooreaderfont = Typefaces.get(ProfileSetting.this, getResources().getString(R.string.kitabooreader_font_file_name));
		mProfileSettingDiplaynameChange.setTypeface(kitabooreaderfont);
		mProfileSettingDiplaynameChange.setAllCaps(false);
		if (DiplaynameEditmode) {
			mProfileSettingDiplaynameChange.setText(ShelfUIConstants.SHELF_PROFILE_CHANGE_OK_IC_TEXT);
			mProfileSettingDiplaynameChange.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		} else {
			mProfileSettingDiplaynameChange.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
			mProfileSettingDiplaynameChange.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		}

	}
	/**
	 * Edit mode gives the name fields a filled background and enables them, and leaving it
	 * restores the transparent fill and disables both; focusable is set only when entering edit
	 * mode.
	 */
	private void enableTextEditMode(boolean isEditmodeEnabled) {
		if(isEditmodeEnabled) {
			mProfileSettingFirstName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
			mProfileSettingLastName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));

			mProfileSettingFirstName.setEnabled(true);
			mProfileSettingLastName.setEnabled(true);
			mProfileSettingFirstName.setFocusable(true);
		} else {
			mProfileSettingFirstName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
			mProfileSettingLastName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
			mProfileSettingFirstName.setEnabled(false);
			mProfileSettingLastName.setEnabled(false);
		}
	}

	/**
	 * Unregisters the upload status listener added in setUpListener, so a destroyed instance is no
	 * longer called back.
	 */
	@Override
	protected void onDestroy() {
		UserController.getInstance(ProfileSetting.this).getUserVO().unRegisterProfilePicStatus(this);
		super.onDestroy();
	}

	/**
	 * Passes permission results to the chooser dialog created in callForCapturingImage.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
	}

}
