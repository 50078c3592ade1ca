/*
 * Shows a password-reset screen where the user enters an e-mail address and asks the service to
 * send reset instructions. onCreate picks a layout from the LoginScreen_V2 flag, the device type
 * and per-client boolean resources. initView then binds and themes the views from
 * GlobalDataManager's theme and the user settings. Typing enables the submit button, and onClick
 * sends submit to clickOnSubmit, which validates, checks connectivity, disables the buttons and
 * calls resetPasswordOfUser with this activity as listener. requestCompleted or
 * requestErrorOccured re-enables the buttons and either confirms and returns to the login screen
 * or shows a failure toast.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.lang.reflect.Field;

/**
 * Acts as its own click listener and service listener, so view clicks and the reset request's
 * callbacks all arrive on this instance and share its view fields.
 */
public class NewForgotScreen extends Activity implements View.OnClickListener, IServiceResponseListener {

	/**
	 * Enabled only while the e-mail field holds text, disabled while a reset request is in flight,
	 * and re-enabled by both service callbacks.
	 */
	private Button					_btnSubmit;
	private LinearLayout			_forgotPassword;
	/**
	 * Application context, assigned first in onCreate; initView, setEditTextDirection and the
	 * listeners read resources and shared preferences through it, so it must be set before
	 * initView runs.
	 */
	private Context					mContext;
	private EditText				_edtEmailid;
	private TextView				_txtCancel;
	private ImageView				mLogo,sLogo;
	/**
	 * Longest trimmed input that checkValidation accepts; an input of 256 characters or more is
	 * rejected with a message that embeds this number.
	 */
	private final int				FORGET_PASSWORD_CHARACTER_UPER_LIMIT	= 255;
	/**
	 * Body font chosen in initView and applied to the title, description, buttons, floating label,
	 * input field and powered-by text.
	 */
	Typeface						mTypeface;
	UserSettingVO					mUserSettingVO;
	/**
	 * Rounded panel around the e-mail field, assigned only on the V2 path; the focus listener in
	 * onCreate restyles it as focus moves.
	 */
	private RelativeLayout			forgotrelative;
	private TextView				mtvPowerByID, mkitabooLogo;
	private TextView forgotPasswordText ,forgot,descriptionText;
	View line;
	private Button btncancel;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setSecureWindowFlags(this);
		mContext = getApplicationContext();
		// Android requires window features to be requested before setContentView; requesting one
		// after a layout is set throws, so this call must stay ahead of the layout choice below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Phones are held in portrait, which the sensor may flip upside down; tablets keep their
		// default orientation.
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		// Layout choice: under V2, one client flag gets an overlay layout; otherwise phones get
		// the mobile dialog and tablets the tablet dialog, with a client variant. Without V2 the
		// legacy dialog is used, and initView takes its own matching branch.
		if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
			if(getResources().getBoolean(R.bool.is_teach_stone)){
				setContentView(R.layout.whiteoverlay_forgotpass_scrn);
			}else{
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
					setContentView(R.layout.forgotpassworddialog_new);
	    		}else{
	    			if(getResources().getBoolean(R.bool.is_lemonade_client)){
	      				setContentView(R.layout.forgotpassword_newtab_lem);
	      			}
	      			else{
	    			setContentView(R.layout.forgotpassworddialog_new_tab);
	      			}
				}
			}
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.5f;
			// initView must run after setContentView, which creates the views it looks up, and
			// before the listeners below, because it assigns _edtEmailid, forgot and
			// forgotrelative, which those listeners dereference.
			initView();
			_edtEmailid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus hides the label, drops the hint and gives the panel the theme
					// background, passing 20 for all eight radius values and 2 as the width. The
					// label is shown again and animated only while the field is still empty, so it
					// stands in for the cleared hint.
					if(hasFocus){
						forgot.setVisibility(View.INVISIBLE);
						_edtEmailid.setHint("");
						forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
										.getForgotPassword().getInputPanel().getBackground()),
								new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme()
										.getLogin().getForgotPassword().getInputPanel()
										.getBackground())));
						forgotrelative.setAlpha((float) 0.7);
						if(_edtEmailid.getText().toString().isEmpty()){
							forgot.setVisibility(View.VISIBLE);
							Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.sequential);
							forgot.startAnimation(animation);
						}
					}else if(!_edtEmailid.getText().toString().isEmpty()) {
						forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
										.getForgotPassword().getInputPanel().getBackground()),
								new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme()
										.getLogin().getForgotPassword().getInputPanel()
										.getBackground())));
						_edtEmailid.setAlpha((float) 0.7);
					} else {
						_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
						forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
										.getForgotPassword().getInputPanel().getBackground()),
								new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme()
										.getLogin().getForgotPassword().getInputPanel()
										.getBackground())));
						_edtEmailid.setAlpha((float) 0.6);
						_edtEmailid.setHintTextColor(Color.WHITE);
						forgot.clearAnimation();
						forgot.setVisibility(View.INVISIBLE);
						_edtEmailid.setVisibility(View.VISIBLE);
					}
				}
			});
			// Registered after the watcher added in initView, so both run on each edit: that one
			// toggles the submit button, and this one clears errors and strips a leading space.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence currentString, int arg1, int arg2, int arg3) {

					// Any typed character removes the error that checkValidation set on the field.
					if (currentString.length() > 0) {
						_edtEmailid.setError(null);
					}

					if ((currentString.length() > 0) && (currentString.subSequence(0, 1).toString().equalsIgnoreCase(" "))) {
						_edtEmailid.setText("");
						_edtEmailid.setError(null);
					} else if (currentString.toString().equals("")) {
						_edtEmailid.setError(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			
			// Apply the custom cursor drawable through reflection
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			    f.setAccessible(true);
			    f.set(_edtEmailid, R.drawable.cursor);
			} catch (Exception e) {
			    // A failure here is only logged; the field keeps its default cursor and the screen
			    // still works.
			    e.printStackTrace();
			}

		} else {
			// Legacy path: the same window sizing, leading-space watcher and cursor setup as
			// above, but no focus listener, because initView leaves forgot and forgotrelative
			// unassigned on this path.
			setContentView(R.layout.forgotpassworddialog);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.5f;
			initView();
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence currentString, int arg1, int arg2, int arg3) {

					if (currentString.length() > 0) {
						_edtEmailid.setError(null);
					}

					if ((currentString.length() > 0) && (currentString.subSequence(0, 1).toString().equalsIgnoreCase(" "))) {
						_edtEmailid.setText("");
						_edtEmailid.setError(null);
					} else if (currentString.toString().equals("")) {
						_edtEmailid.setError(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			    f.setAccessible(true);
			    f.set(_edtEmailid, R.drawable.cursor);
			} catch (Exception e) {
			    e.printStackTrace();
			}

		}
		
		// Mirrors the whole window for right-to-left languages. Arabic and Hebrew are detected by
		// the utility helpers, while "ur", "dr" and "fa" are matched against the locale code saved
		// under "locale" in "myPrefs"; any other code gives left-to-right.
		String deviceLanguageCode = "";
		deviceLanguageCode = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext)|| deviceLanguageCode.equalsIgnoreCase("ur")|| deviceLanguageCode.equalsIgnoreCase("dr")|| deviceLanguageCode.equalsIgnoreCase("fa")) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

	}

	/**
	 * Binds and themes the views for whichever layout onCreate set. The legacy branch styles its
	 * own field, cancel glyph and logo, and sizes the dialog through setParams. The V2 branch
	 * styles the rounded panel, picks a logo, and binds the cancel button and description. Both
	 * then share the theme colours, fonts and powered-by footer below.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		mUserSettingVO = UserController.getInstance(NewForgotScreen.this).getUserSettings();
		// Font order: a fixed bundled font when the native-English flag is set, otherwise the font
		// named by a string resource. A later client flag overrides either choice, because its
		// check runs last.
		if (getResources().getBoolean(R.bool.is_native_english)) {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
		} else {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(),getResources().getString(com.rentalio.kitaboocloud.R.string.text_font_style));
		}
		if (getResources().getBoolean(R.bool.is_castle_client)) {
			mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style_castle));
		}
		// Font used only for the legacy cancel view, which shows a glyph constant instead of
		// words.
		Typeface typeface = Typefaces.get(this, mContext.getResources().getString(R.string.kitabooreader_font_file_name));

		if (!mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
			
			findViewById(R.id.forgetPassowrdContainer).setBackgroundColor(Color.WHITE);
			_edtEmailid = (EditText) findViewById(R.id.edtemailid);
			setEditTextDirection(_edtEmailid);
			
			_edtEmailid.setTextSize(16);
			_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
			// The tint is applied to the field's original background. The next call replaces that
			// background with a drawable using zero radii and the login border colour from the
			// user settings.
			_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);
			_edtEmailid.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
					Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
							.getForgotPassword().getInputPanel().getBackground()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
					Color.parseColor(mUserSettingVO
							.getLoginInputBorderColor())));
			_edtEmailid.setAlpha((float) 0.7);
			_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
					.getLoginScreen().getHintTextColor()));
			// Keeps submit disabled at alpha 0.5 while the field is empty, and enabled and fully
			// opaque once it has text; the same disabled state is also set directly below.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						_btnSubmit.setEnabled(true);
						_btnSubmit.setAlpha(1.0f);
					} else {
						_btnSubmit.setEnabled(false);
						_btnSubmit.setAlpha(0.5f);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			_txtCancel = (TextView) findViewById(R.id.btncancel);
			_txtCancel.setTypeface(typeface);
			
			_txtCancel.setAllCaps(false);
			_txtCancel.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
			_txtCancel.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
			_txtCancel.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings()
					.getBookShelfIconsColor()));

			mLogo = (ImageView) findViewById(R.id.logo);

			// Logo choice, first match wins: an SVG raw resource, then a vector drawable, then a
			// client drawable, then the default, each in a phone or tablet size. SVGs are drawn as
			// picture drawables on a software layer, because hardware-accelerated canvases did not
			// draw Pictures before API 23.
			if (getResources().getBoolean(R.bool.is_SVG_logo)) {
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
					SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
					if (mLogo != null) {
						mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						mLogo.setImageDrawable(svg.createPictureDrawable());
					}
				}
				else {
					SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
					mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mLogo.setImageDrawable(svg.createPictureDrawable());
				}
			}
			else{
				if (getResources().getBoolean(R.bool.is_svgVector)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.ic_login_logo_mobile);
				}
					else {
						mLogo.setBackgroundResource(R.drawable.ic_login_logo_tab);
				}
				} else if (getResources().getBoolean(R.bool.is_castle_client)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.login_logo_mobile_castle);
					} else {
						mLogo.setBackgroundResource(R.drawable.login_logo_tab_castle);
					}
				} else {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext))
						mLogo.setBackgroundResource(R.drawable.kitab_logo_mobile);
					else
						mLogo.setBackgroundResource(R.drawable.kitab_logo);
				}
			}

			_btnSubmit = (Button) findViewById(R.id.btnaccesssubmit);
			_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);

			// The legacy cancel view has the id btncancel, which onClick sends to
			// openLoginActivity; that method only acts when LoginScreen_V2 is set.
			_btnSubmit.setOnClickListener(this);
			_txtCancel.setOnClickListener(this);
			_btnSubmit.setEnabled(false);
			_btnSubmit.setAlpha(0.5f);

			// Only the legacy layout is resized here; setParams decides whether the container
			// width changes.
			setParams();

		} else {
			if(getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)){
				forgotrelative =(RelativeLayout) findViewById(R.id.forgotidlayout);
				forgot=(TextView)findViewById(R.id.forgot_hint);
				// The panel starts at alpha 0.6 with a fixed colour, and keeps it until the focus
				// listener in onCreate applies the theme colour on the first focus change.
				forgotrelative.setAlpha((float) 0.6);
				forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
						Color.parseColor("#999999"),
								new float[] { 20, 20, 20, 20, 20, 20,20, 20 }, 2,
								Color.parseColor("#999999")));
			_edtEmailid = (EditText) findViewById(R.id.edtemailid);
			setEditTextDirection(_edtEmailid);
			_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
			_edtEmailid.setTextSize(16);
			_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);
			_edtEmailid.setFocusable(false);
			_edtEmailid.setFocusableInTouchMode(true);

			mLogo = (ImageView) findViewById(R.id.logo);
			sLogo= (ImageView) findViewById(R.id.sLogo);
			if (getResources().getBoolean(R.bool.is_SVG_logo)) {
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
					SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
					if (mLogo != null) {
						mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						mLogo.setImageDrawable(svg.createPictureDrawable());
					}
				}
				else {
					SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
					mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mLogo.setImageDrawable(svg.createPictureDrawable());
				}
			}
			else{
				if (getResources().getBoolean(R.bool.is_svgVector)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.ic_login_logo_mobile);
				}
					else {
						mLogo.setBackgroundResource(R.drawable.ic_login_logo_tab);
				}
				} else if (getResources().getBoolean(R.bool.is_castle_client)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.login_logo_mobile_castle);
					} else {
						mLogo.setBackgroundResource(R.drawable.login_logo_tab_castle);
					}
				} else if (getResources().getBoolean(R.bool.is_WSET_client)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.wset_login_logo_mobile);
					} else {
						mLogo.setBackgroundResource(R.drawable.wset_login_logo_tab);
					}
			}
				else if (getResources().getBoolean(R.bool.is_wet_client)) {
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						mLogo.setBackgroundResource(R.drawable.kitab_logo_mobile_wet);
					} else {
						mLogo.setBackgroundResource(R.drawable.kitab_logo_wet);
					}
				}else {
					// In the default case the logo is set as image content rather than as a
					// background, with a separate client variant for phones and for tablets.
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
						if(getResources().getBoolean(R.bool.is_Brainspring_client)){
							mLogo.setImageResource(R.drawable.kitab_logo_mobile_brainspring);
						}else{
							mLogo.setImageResource(R.drawable.kitab_logo_mobile);
						}
					}
					else {
						if(getResources().getBoolean(R.bool.is_Brainspring_client)){
							mLogo.setImageResource(R.drawable.kitab_logo_brainspring);
						}else{
							mLogo.setImageResource(R.drawable.kitab_logo);
						}
					}
				}
			}
		}
			else{
				forgotrelative=(RelativeLayout)findViewById(R.id.forgotidlayout);
				forgotrelative.setAlpha((float) 0.3);
				forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
						Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().
								getForgotPassword().getInputPanelSelected()),
								new float[] { 20, 20, 20, 20, 20, 20,20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme()
										.getLogin().getForgotPassword().getInputPanelSelected())));
				_edtEmailid = (EditText) findViewById(R.id.edtemailid);
				setEditTextDirection(_edtEmailid);
				_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);
				_edtEmailid.setFocusable(false);
				_edtEmailid.setFocusableInTouchMode(true);
			}
			// Same submit toggling as the legacy watcher, registered after either V2 sub-branch
			// has assigned _edtEmailid.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						_btnSubmit.setEnabled(true);
						_btnSubmit.setAlpha(1.0f);
					} else {
						_btnSubmit.setEnabled(false);
						_btnSubmit.setAlpha(0.5f);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
					
		// _txtCancel and btncancel are both bound to R.id.cancelforgot, so clicks on this view go
		// through onClick to onBackPressed.
		_txtCancel = (TextView) findViewById(R.id.cancelforgot);
		AccessibilityController.setViewAccessibility(_txtCancel);
		_txtCancel.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		
		_btnSubmit=(Button)findViewById(R.id.btnaccesssubmit);
		AccessibilityController.setViewAccessibility(_btnSubmit);

		forgotPasswordText=(TextView) findViewById(R.id.registration_msg);
		line=findViewById(R.id.line);
		descriptionText=(TextView)findViewById(R.id.txtloginid);
		
		// The description comes from a per-client string when that client's flag is set, and from
		// the shared string otherwise.
		if(getResources().getBoolean(R.bool.is_sadan_publishing))
			descriptionText.setText(getResources().getString(R.string.dialog_forgetPassword_new_sadan));
		else
			descriptionText.setText(getResources().getString(R.string.dialog_forgetPassword_new));
		
		btncancel=(Button)findViewById(R.id.cancelforgot);
		// Submit gets a rounded drawable that uses the theme's button colour for both colour
		// arguments. Cancel gets a white fill, with the theme's cancel colour as the second colour
		// argument.
		_btnSubmit.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
				Color.parseColor(GlobalDataManager.getInstance()
						.getTheme().getLogin().getForgotPassword()
						.getButtonColor()),
								new float[] { 20, 20, 20, 20, 20, 20,20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().
										getForgotPassword().getButtonColor())));
		btncancel.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
				mContext.getResources().getColor(R.color.white),
								new float[] { 20, 20, 20, 20, 20, 20,20, 20 }, 2,
								Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().
										getForgotPassword().getCancelButtonColor())));
		_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);

		_btnSubmit.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		// The initial state matches an empty field: submit disabled at half opacity, and cancel
		// active.
		_btnSubmit.setEnabled(false);
		_btnSubmit.setAlpha(0.5f);
		btncancel.setEnabled(true);
		}
		
		// From this point on, line, descriptionText, forgot and btncancel are null-checked before
		// use. They are assigned only on the V2 path, and forgot only in the V2 layouts that
		// contain R.id.forgot_hint.
		if(forgotPasswordText!=null)
			forgotPasswordText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
		if(line!=null)
			line.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getLineColor()));
		if(descriptionText!=null)
			descriptionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getDescriptionTextColor()));
		_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getHintTextColor()));
		_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputTextColorSelected()));
		_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
		_btnSubmit.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
		// Except under one client flag, flat theme colours replace any drawable backgrounds set
		// above on submit and cancel, so the rounded shapes survive only for that client.
		if(!getResources().getBoolean(R.bool.is_teach_stone)){
				_btnSubmit.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor()));
				if(btncancel!=null)
					btncancel.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonColor()));
		}
		if(btncancel!=null)
			btncancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonTextColor()));
		// The floating label's hint colour comes from the login-screen theme: its hint colour
		// under two client flags, and its selected-input colour otherwise.
		if(forgot!=null){
		if(getResources().getBoolean(R.bool.is_teach_stone) || getResources().getBoolean(R.bool.is_MHE_China))
			forgot.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
		else
			forgot.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
		}
		
		mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
	mkitabooLogo = (TextView) findViewById(R.id.kitabooLogo);
	// Both powered-by views are shown only when the flag is set. Under one client flag an image
	// logo replaces the text logo; sLogo is null-checked because only the V2 branch looks it up.
	if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
		mtvPowerByID.setVisibility(View.VISIBLE);
		mkitabooLogo.setVisibility(View.VISIBLE);	
		if(getResources().getBoolean(R.bool.is_sadan_publishing)){
			if(sLogo!=null)
				sLogo.setVisibility(View.VISIBLE);
			mkitabooLogo.setVisibility(View.GONE);
		}
	} else {
		mtvPowerByID.setVisibility(View.GONE);
		mkitabooLogo.setVisibility(View.GONE);
	}
	Typeface typefaceKitaboo = Typefaces.get(this, getResources().getString(R.string.kitaboo_font_file_name));
	mkitabooLogo.setTypeface(typefaceKitaboo);
	mkitabooLogo.setAllCaps(false);
	mkitabooLogo.setText(com.rentalio.kitaboo.constants.ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
	mkitabooLogo.setTextColor(Color.WHITE);
	// Footer colours: a client flag uses the bottom panel text colour for both views. Otherwise a
	// main-colour flag colours only the text logo from resources and leaves mtvPowerByID
	// unchanged; without that flag, both use the login description colour.
	if (getResources().getBoolean(R.bool.is_teach_stone)) {
		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
		mtvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
	} else {
		if (getResources().getBoolean(R.bool.main_color)) {
			mkitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		} else {
			mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
			mtvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
					
		}
	}

	// Fonts are applied last. Views that a layout may lack are null-checked, while submit, the
	// input field and the footer text are assumed present in every layout.
	mtvPowerByID.setTypeface(mTypeface, Typeface.NORMAL);
	if(forgotPasswordText!=null)
		forgotPasswordText.setTypeface(mTypeface, Typeface.NORMAL);
	if(descriptionText!=null)
		descriptionText.setTypeface(mTypeface, Typeface.NORMAL);
	if(btncancel!=null)
		btncancel.setTypeface(mTypeface, Typeface.NORMAL);
	_btnSubmit.setTypeface(mTypeface, Typeface.NORMAL);
	if(forgot!=null)
		forgot.setTypeface(mTypeface, Typeface.NORMAL);
	_edtEmailid.setTypeface(mTypeface, Typeface.NORMAL);
	}

	@Override
	public void onClick(View v) {
		// Three ids are handled: submit starts the request, the legacy cancel goes straight to
		// openLoginActivity, and the V2 cancel goes through onBackPressed, which does the same and
		// then holds phones in portrait.
		int id = v.getId();
		if (id == R.id.btnaccesssubmit) {
			clickOnSubmit();
		} else if (id == R.id.btncancel) {
			openLoginActivity();
		} else if (id == R.id.cancelforgot) {
			onBackPressed();
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// Handles both the forgot and the reset request types, casting the response to
		// ResetPasswordServiceResponse for each. Any other request type skips straight to the
		// re-enable below.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST) || response.getResponseRequestType().equals(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST)) {
			if (((ResetPasswordServiceResponse) response).isSuccess()) {
				// Success shows a dialog that cannot be cancelled, so the user can leave it only
				// through OK, which returns to the login screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog);
				builder.setMessage(getResources().getString(R.string.forgot_email_send_success_msg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openLoginActivity();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

			else {
				// Failure restores the submit label that clickOnSubmit replaced with the waiting
				// text and shows a long, centred toast; on V2 the cancel label is restored as
				// well.
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setText(getResources().getString(R.string.access_code_submit_text));
					DialogUtils.displayToast(NewForgotScreen.this,
							getApplicationContext().getResources().getString(R.string.forgot_email_send_fail_msg),
							Toast.LENGTH_LONG, Gravity.CENTER);
					btncancel.setEnabled(true);
					btncancel.setText(getResources().getString(R.string.access_code_cancel_text));
				} else {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setText(getResources().getString(R.string.access_code_submit_text));
					DialogUtils.displayToast(NewForgotScreen.this,
							getApplicationContext().getResources().getString(R.string.forgot_email_send_fail_msg),
							Toast.LENGTH_LONG, Gravity.CENTER);
				}
			}
			
		}
		// Both buttons are re-enabled whatever the outcome. btncancel is assigned only on the V2
		// path, so it is re-enabled only when it exists.
		_btnSubmit.setEnabled(true);
		if (btncancel != null)
			btncancel.setEnabled(true);
	}

	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		// Any service error gets the same failure toast as an unsuccessful response. Cancel is
		// changed only under LoginScreen_V2, the only case in which btncancel is assigned.
		DialogUtils.displayToast(NewForgotScreen.this, getResources().getString(R.string.forgot_email_send_fail_msg), Toast.LENGTH_LONG, Gravity.CENTER);
		_btnSubmit.setEnabled(true);
		_btnSubmit.setText(getResources().getString(R.string.access_code_submit_text));
		if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
			btncancel.setEnabled(true);
			btncancel.setText(getResources().getString(R.string.access_code_cancel_text));
	}
	}

	/**
	 * Validates the trimmed text, then, if online, disables the buttons and swaps submit's label
	 * to a waiting message before the request; the service callbacks undo both. Offline, the
	 * buttons stay usable and a network toast is shown. Failed validation changes nothing except
	 * the field error.
	 */
	private void clickOnSubmit() {
		if (checkValidation(_edtEmailid.getText().toString().trim())) {
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
				_btnSubmit.setEnabled(false);
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(false);
				}
				_btnSubmit.setText(getResources().getString(R.string.please_wait));
				KitabooServiceAPI.getObject().getServiceAdapter().resetPasswordOfUser(_edtEmailid.getText().toString(), this);
			} else {
				_btnSubmit.setEnabled(true);
				if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(true);
				}
				DialogUtils.displayToast(NewForgotScreen.this,getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}
	}

	/**
	 * Returns true only for non-empty input of at most 255 characters that passes the e-mail
	 * check. The format check applies only while online, so offline a malformed address passes
	 * here and clickOnSubmit reports the network instead. Example: "   " trims to length 0 and
	 * gets the empty-address message.
	 */
	@SuppressWarnings("deprecation")
	private boolean checkValidation(String bookSearchText) {
		boolean flag = false;
		String errorMsg = "";
		if (bookSearchText.length() == 0) {
			errorMsg = getApplicationContext().getResources().getString(R.string.alert_empty_mail_id);
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + errorMsg + "</font>"));
			_edtEmailid.requestFocus();

		} else if (bookSearchText.length() > FORGET_PASSWORD_CHARACTER_UPER_LIMIT) {
			// The limit is passed as the string "255" to fill the placeholder in the message
			// resource.
			errorMsg = String.format(getResources().getString(R.string.alert_emailid_character_limit), FORGET_PASSWORD_CHARACTER_UPER_LIMIT + "");
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + errorMsg + "</font>"));
			_edtEmailid.requestFocus();

		} else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtEmailid.getText().toString().trim())&& com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(NewForgotScreen.this)) {
			errorMsg = getResources().getString(R.string.alert_invalid_emailid);
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + errorMsg + "</font>"));
			_edtEmailid.requestFocus();

		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Sizes the legacy dialog container to the screen dimension minus 48 pixels, with its height
	 * wrapped. This happens when the saved shelf type is MOBILE, or when it is BOOK_COLLECTION and
	 * the user agent contains "Mobile"; otherwise the layout keeps its own size.
	 */
	@SuppressLint("NewApi")
	public void setParams() {
		
		// The WebView is used here only to read its default user agent string.
		WebView wv=new WebView(this);
		
		WebSettings ws= wv.getSettings();
		String useragent= ws.getUserAgentString();
		
		boolean isMobile=false;
		
		if(useragent.contains("Mobile")){
			isMobile=true;
		}
		
		
	String bookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(NewForgotScreen.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
	
	if(bookShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())){
		ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();
		// Width comes from widthPixels when getScreenOrientation returns 1 and from heightPixels
		// otherwise; for example, a widthPixels of 1080 gives a params.width of 1032.
		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 1) {
			int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
			params.width = width - 48;
		} else {
			int width = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
			params.width = width - 48;
		}
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		
		_forgotPassword.setLayoutParams(params);
		
	}else{
		
		if(useragent.contains("Mobile") && bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())){
			
			ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();
			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 1) {
				int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
				params.width = width - 48;
			} else {
				int width = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
				params.width = width - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			_forgotPassword.setLayoutParams(params);
			
		}
		
		
	}
		
	}

	@Override
	public void onBackPressed() {
		openLoginActivity();
		if(com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Under LoginScreen_V2 only, opens the login screen, or a client variant when that flag is
	 * set, with CLEAR_TOP. CLEAR_TOP clears any activities above an existing login instance in the
	 * task. It then fades between the screens and finishes this one. Without V2 it does nothing.
	 */
	public void openLoginActivity() {
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
			Intent i;
			if(getResources().getBoolean(R.bool.is_Brainspring_client)){
				i = new Intent(this, BrainspringLogin.class);
			}else{
				i = new Intent(this, NewLoginScreen.class);
			}

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
	}

	 /**
	  * Sets right-to-left text direction, start alignment and end gravity for the saved locale
	  * codes "ar", "hb", "dr", "fa" and "ur", and left-to-right with start gravity for anything
	  * else. It reads only the saved code, unlike the window check in onCreate, which also asks
	  * the Arabic and Hebrew helpers.
	  */
	 private void setEditTextDirection(EditText editText)
	 {
	 String deviceLanguageCode = "";
	 deviceLanguageCode = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
	 if(deviceLanguageCode.equalsIgnoreCase("ar") ||
	 deviceLanguageCode.equalsIgnoreCase("hb")|| deviceLanguageCode.equalsIgnoreCase("dr")|| deviceLanguageCode.equalsIgnoreCase("fa")
	 ||deviceLanguageCode.equalsIgnoreCase("ur")){
	 editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
	 editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
	 editText.setGravity(Gravity.END);
	 }else{
	 editText.setTextDirection(View.TEXT_DIRECTION_LTR);
	 editText.setGravity(Gravity.START);
	 }
	 }
}
