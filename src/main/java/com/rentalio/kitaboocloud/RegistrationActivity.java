/*
 * Shows a registration form for name, email and password, keeps its submit button enabled only
 * while the fields pass their length checks, validates the form again on submit, and sends a
 * registration request through the service adapter with this activity as the listener. onCreate
 * reads the sign-up flag and access code from the intent. initView then builds the form, wires
 * four text watchers and the click listener, and calls setParams to size the dialog. A submit runs
 * onLoginClick, then registrationcheckvalidation, then registrationOfUser, and the inputs stay
 * disabled until requestCompleted or requestErrorOccured restores them. On success the user is
 * stored and a shelf screen is chosen from the saved bookshelf type.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener, IServiceResponseListener
{
	/**
	 * The four inputs read by the watchers, the validation and the request; _edtUserEmailID also
	 * supplies the user name sent to the service.
	 */
	private EditText _edtUserName, _edtUserEmailID, _edtUserNewPassword, _edtUserConfirmPassword;
	private TextView mHelpText, _privacyTermsText, _txtcode, _userid;
	private TextView _txtregistrationcancel;
	private Button _registrationconbtnsubmit;
	private LinearLayout _registrationDialog, _institutegholder;
	private ScrollView mRegScroll;
	/**
	 * Holds the trimmed password from the moment a request is sent until a successful response,
	 * which copies it onto the response.
	 */
	private String _password;
	private String accesscode;
	private View _view, view1;
	private Context mContext;
	/**
	 * Upper bound for the trimmed full name, also passed into the error message format.
	 */
	private final int MAX_CHARACTERS = 255;
	private final int PASSWORD_MIN_CHARACTERS = 4;
	private final int PASSWORD_MAX_CHARACTERS = 64;
	private final int EMAIL_MAX_CHARACTERS = 255;
	/**
	 * Starts at 4 and is replaced in initView by the minimum_password_limit resource when that
	 * resource is not zero.
	 */
	private int mPasswordMinCharLimit = PASSWORD_MIN_CHARACTERS;
	/**
	 * Minimum length of the email field, used by the watchers to gate the submit button; it starts
	 * at 6 and is replaced by minimum_username_limit when that resource is not zero.
	 */
	private int mUsernameMinCharLimit = 6;
	private boolean isFromSignUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Applied before any content is set, so the secure window flags already hold when the
		// layout first appears.
		Utils.setSecureWindowFlags(this);

		mContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resgistration);

		// The window fills the screen and is centred, with a 0.5 dim on the attributes object, so
		// the form looks like a dialog over the previous screen.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;

		Intent _intentdata = getIntent();
		// Expects the launching intent to carry extras; getBoolean yields false if the key is
		// absent, but a missing extras bundle would throw here.
		isFromSignUp = _intentdata.getExtras().getBoolean("isFromSignUp");
		// The access code is shown in _txtcode and later read back from that view as the code sent
		// with the request.
		accesscode = _intentdata.getExtras().getString("accesscode");
		// Must run after accesscode is set, because initView copies it into _txtcode.
		initView(isFromSignUp);

	}

	private void initView(boolean isFromSignUp)
	{
		mRegScroll = (ScrollView) findViewById(R.id.loginmiddlebar);
		_privacyTermsText = (TextView) findViewById(R.id.textView4);
		_userid = (TextView) findViewById(R.id.txtuserid);
		_txtcode = (TextView) findViewById(R.id.txtaccesscode);
		mHelpText = (TextView) findViewById(R.id.registration_msg);
		_view = findViewById(R.id.view1);
		view1 = findViewById(R.id.view);
		_institutegholder = (LinearLayout) findViewById(R.id.institutegholder);

		_edtUserNewPassword = (EditText) findViewById(R.id.passwordedt);
		_edtUserConfirmPassword = (EditText) findViewById(R.id.confermpasswordedt);

		// In the sign-up flow the help text, access code, terms, user id label and one divider are
		// hidden, and the password fields get different hints; _txtcode still holds the code and
		// still has it sent.
		if (isFromSignUp)
		{
			mHelpText.setVisibility(View.GONE);
			_txtcode.setVisibility(View.GONE);
			_privacyTermsText.setVisibility(View.GONE);
			_userid.setVisibility(View.GONE);
			_view.setVisibility(View.GONE);
			if (getResources().getBoolean(R.bool.is_MoneyVehicleClient))
			{
				view1.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.dashedline));
			}
			_institutegholder.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			_edtUserNewPassword.setHint(mContext.getResources().getString(R.string.dialog_login_password_text));
			_edtUserConfirmPassword.setHint(mContext.getResources().getString(R.string.registration_ComfirmPassword_text));
		}

		// Capture the Cursor
		_edtUserConfirmPassword.requestFocus();
		_edtUserConfirmPassword.setFocusableInTouchMode(true);

		// Set even when the view is hidden, since onLoginClick reads the code from this view.
		_txtcode.setText(accesscode);
		Typeface fontType = Typefaces.get(this, getApplicationContext().getResources().getString(R.string.kitabooreader_font_file_name));

		_registrationDialog = (LinearLayout) findViewById(R.id.registrationDialog);

		_edtUserName = (EditText) findViewById(R.id.usernameedt);
		// Each input gets a rectangle background with zero corner radii and a 2-unit border,
		// coloured from the user settings; Color.parseColor throws if either setting is not a
		// valid colour string.
		_edtUserName.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputBorderColor())));
		_privacyTermsText = (TextView) findViewById(R.id.textView4);
		String text = " <a href='https://vendor.example/terms-and-conditions/'>" + mContext.getString(R.string.registration_bottom_msg1) + "</a>";
		String finalTxt = mContext.getString(R.string.registration_bottom_msg) + text;
		// The terms text is HTML with a link, and LinkMovementMethod makes that link clickable.
		_privacyTermsText.setText(Html.fromHtml(finalTxt));
		_privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());
		_edtUserEmailID = (EditText) findViewById(R.id.emailedt);
		_edtUserEmailID.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputBorderColor())));
		_edtUserNewPassword.setTypeface(_edtUserName.getTypeface());
		_edtUserNewPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputBorderColor())));
		_edtUserConfirmPassword.setTypeface(_edtUserName.getTypeface());
		_edtUserConfirmPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputBorderColor())));
		_registrationconbtnsubmit = (Button) findViewById(R.id.btnsubmit);
		// The button starts disabled and half transparent; only the text watchers below enable it.
		_registrationconbtnsubmit.setEnabled(false);
		_registrationconbtnsubmit.setAlpha(0.5f);
		_txtregistrationcancel = (TextView) findViewById(R.id.btncancel);

		_txtregistrationcancel.setTypeface(fontType);
		_txtregistrationcancel.setAllCaps(false);
		// The cancel view shows an icon glyph from the reader font set on it just above, not a
		// plain label.
		_txtregistrationcancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		_txtregistrationcancel.setTextColor(ShelfUIConstants.SHELF_LOGIN_BACK_IC__TEXTCOLOR);
		_txtregistrationcancel.setBackgroundColor(Color.TRANSPARENT);
		// A zero resource value means no override, so the field defaults stay in force.
		if (mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0)
			mPasswordMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_password_limit);

		if (mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0)
			mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);

		mHelpText.setText(String.format(mContext.getResources().getString(R.string.registration_msg), mContext.getResources().getString(R.string.account_sync_label)));
		if (getResources().getBoolean(R.bool.is_MoneyVehicleClient))
		{
			_registrationconbtnsubmit
					.setBackgroundColor(Color.parseColor("#D3BB8F"));
		}
		_registrationconbtnsubmit.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));

		_txtregistrationcancel.setOnClickListener(this);
		_registrationconbtnsubmit.setOnClickListener(this);

		// Fires on every edit of the name. Any non-empty text (untrimmed) enables submit only if
		// the email has at least mUsernameMinCharLimit trimmed characters and both passwords have
		// at least mPasswordMinCharLimit; empty text always disables it.
		_edtUserName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit)
					{
						_registrationconbtnsubmit.setEnabled(true);
						_registrationconbtnsubmit.setAlpha(1.0f);
					}
					else
					{
						_registrationconbtnsubmit.setEnabled(false);
						_registrationconbtnsubmit.setAlpha(0.5f);
					}
					// Any edit that passes the field's own length check clears the error marks
					// left by a failed validation on all four inputs.
					_edtUserName.setError(null);
					_edtUserName.setError(null);
					_edtUserEmailID.setError(null);
					_edtUserNewPassword.setError(null);
					_edtUserConfirmPassword.setError(null);
				}
				else
				{
					_registrationconbtnsubmit.setEnabled(false);
					_registrationconbtnsubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

		});

		_edtUserEmailID.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The edited email is measured untrimmed, while the other fields are measured
				// trimmed.
				if (s.length() >= mUsernameMinCharLimit)
				{
					if (!_edtUserName.getText().toString().trim().isEmpty() && _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit)
					{
						_registrationconbtnsubmit.setEnabled(true);
						_registrationconbtnsubmit.setAlpha(1.0f);
					}
					else
					{
						_registrationconbtnsubmit.setEnabled(false);
						_registrationconbtnsubmit.setAlpha(0.5f);
					}
					_edtUserName.setError(null);
					_edtUserEmailID.setError(null);
					_edtUserNewPassword.setError(null);
					_edtUserConfirmPassword.setError(null);
				}
				else
				{
					_registrationconbtnsubmit.setEnabled(false);
					_registrationconbtnsubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// Same gate seen from the new-password field. Its own length must reach
		// mPasswordMinCharLimit, and the confirm field, email and name must pass their checks too.
		_edtUserNewPassword.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() >= mPasswordMinCharLimit)
				{
					if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && !_edtUserName.getText().toString().trim().isEmpty() && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit)
					{
						_registrationconbtnsubmit.setEnabled(true);
						_registrationconbtnsubmit.setAlpha(1.0f);
					}
					else
					{
						_registrationconbtnsubmit.setEnabled(false);
						_registrationconbtnsubmit.setAlpha(0.5f);
					}
					_edtUserName.setError(null);
					_edtUserEmailID.setError(null);
					_edtUserNewPassword.setError(null);
					_edtUserConfirmPassword.setError(null);
				}
				else
				{
					_registrationconbtnsubmit.setEnabled(false);
					_registrationconbtnsubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// Same gate seen from the confirm field. The watchers only check lengths; whether the two
		// passwords match is checked only in registrationcheckvalidation.
		_edtUserConfirmPassword.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() >= mPasswordMinCharLimit)
				{
					if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit && _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && !_edtUserName.getText().toString().trim().isEmpty())
					{
						_registrationconbtnsubmit.setEnabled(true);
						_registrationconbtnsubmit.setAlpha(1.0f);
					}
					else
					{
						_registrationconbtnsubmit.setEnabled(false);
						_registrationconbtnsubmit.setAlpha(0.5f);
					}
					_edtUserName.setError(null);
					_edtUserEmailID.setError(null);
					_edtUserNewPassword.setError(null);
					_edtUserConfirmPassword.setError(null);
				}
				else
				{
					_registrationconbtnsubmit.setEnabled(false);
					_registrationconbtnsubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Sets the cursor drawable on all four inputs through a private TextView field by
		// reflection; if the field is missing or not accessible, the exception is ignored and the
		// default cursor remains.
		try
		{
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(_edtUserConfirmPassword, R.drawable.cursor);
			f.set(_edtUserEmailID, R.drawable.cursor);
			f.set(_edtUserNewPassword, R.drawable.cursor);
			f.set(_edtUserName, R.drawable.cursor);
		}
		catch (Exception ignored)
		{
		}


		// Runs last because it resizes _registrationDialog, which is looked up earlier in this
		// method.
		setParams();

	}

	public void setParams()
	{
		com.rentalio.kitaboo.constants.utils.Utils.isMobile(this);
		// The stored bookshelf type, empty if never saved, decides whether the dialog width is
		// adjusted; any other type keeps the layout width.
		String mBookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");

		if (mBookShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
		{
			ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
			// Subtracted in raw pixels. For a 1080 x 1920 screen in portrait the width becomes
			// 1080 - 48 = 1032; in landscape heightPixels is used, so the width follows the screen
			// height less the margin.
			int margin = 48;

			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			{
				params.width = mContext.getResources().getDisplayMetrics().widthPixels - margin;
			}
			else
			{
				params.width = mContext.getResources().getDisplayMetrics().heightPixels - margin;
			}

			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_registrationDialog.setLayoutParams(params);

		}
		else if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this) && mBookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))
		{
			ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
			int margin = 48;

			if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			{
				params.width = mContext.getResources().getDisplayMetrics().widthPixels - margin;
			}
			else
			{
				params.width = mContext.getResources().getDisplayMetrics().heightPixels - margin;
			}

			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_registrationDialog.setLayoutParams(params);

		}

	}

	private void onLoginClick()
	{

		// Without a connection no validation runs; the inputs are enabled and a network error
		// toast is shown.
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
		{
			// A failed validation has already marked the offending field with an error and focus,
			// so nothing else happens here.
			if (registrationcheckvalidation())
			{

				// The button is disabled and shows the wait text before the call, so a second tap
				// cannot send a duplicate request.
				_registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.please_wait));
				_registrationconbtnsubmit.setEnabled(false);

				try
				{
					String emailId = _edtUserEmailID.getText().toString().trim();

					// The name is split on single spaces so the last word becomes the last name.
					// "Mary Ann Lee" gives first name "Mary Ann" and last name "Lee", "Cher" gives
					// first name "Cher" and an empty last name, and "Ann  Lee" gives "Ann" and
					// "Lee" because the first part is cut at the last space and trimmed.
					String[] parts = TextUtils.split(_edtUserName.getText().toString().trim(), " ");

					String firstName = "", lastName = "";
					if (parts != null)
					{

						if (parts.length > 1)
						{
							String fullName = _edtUserName.getText().toString().trim();
							firstName = fullName.substring(0, fullName.lastIndexOf(" ")).trim();
							lastName = parts[parts.length - 1];
						}
						else
						{
							firstName = parts[0];
						}
					}
					else
					{
						DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_invalid_userName),
								Toast.LENGTH_SHORT, Gravity.CENTER);
					}

					String pwd = _edtUserNewPassword.getText().toString().trim();
					// Stored so requestCompleted can attach the same trimmed password to the
					// response.
					setPassword(_edtUserNewPassword.getText().toString().trim());

					// The email goes in as both of the first two arguments, and this activity
					// receives the result through requestCompleted or requestErrorOccured.
					KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(emailId, emailId, pwd, firstName, lastName, _txtcode.getText().toString(), this);
					// The inputs are locked only after the call returns without throwing; the
					// response handlers unlock them.
					setStateOfEditText(false);

				}
				catch (Exception e)
				{
					e.printStackTrace();
					setStateOfEditText(true);
					_registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
					_registrationconbtnsubmit.setEnabled(true);
				}
			}
		}
		else
		{
			setStateOfEditText(true);
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure: name empty, name characters,
	 * name length, email empty, email format, email length, password empty, password length range,
	 * confirm empty, then match. Only that one field gets an error and focus, and true is returned
	 * only when every check passes.
	 */
	private boolean registrationcheckvalidation()
	{
		if (_edtUserName.getText().toString().trim().length() == 0)
		{
			_edtUserName.setError(mContext.getResources().getString(R.string.alert_empty_user_name));
			_edtUserName.requestFocus();
		}

		else if (!isValidInput(_edtUserName.getText().toString().trim()))
		{
			_edtUserName.setError(mContext.getResources().getString(R.string.alert_invalid_input));
			_edtUserName.requestFocus();
		}

		else if (_edtUserName.getText().toString().trim().length() > MAX_CHARACTERS)
		{

			_edtUserName.setError(String.format(mContext.getResources().getString(R.string.alert_full_name_character_limit),
					MAX_CHARACTERS));
			_edtUserName.requestFocus();
		}

		else if (_edtUserEmailID.getText().toString().trim().length() == 0)
		{
			_edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_empty_mail_id));
			_edtUserEmailID.requestFocus();

		}
		else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtUserEmailID.getText().toString().trim()))
		{
			_edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_invalid_emailid));
			_edtUserEmailID.requestFocus();

		}

		else if (_edtUserEmailID.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS)
		{

			_edtUserEmailID.setError(String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit),
					EMAIL_MAX_CHARACTERS));
			_edtUserEmailID.requestFocus();
		}

		else if (_edtUserNewPassword.getText().toString().trim().length() == 0)
		{
			_edtUserNewPassword.setError(mContext.getResources().getString(R.string.alert_empty_password));
			_edtUserNewPassword.requestFocus();

		}
		else if (_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit
				|| _edtUserNewPassword.getText().toString().trim().length() > PASSWORD_MAX_CHARACTERS)
		{

			_edtUserNewPassword.setError(String.format(mContext.getResources().getString(R.string.alert_password_character_limit),
					mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS));
			_edtUserNewPassword.requestFocus();
		}

		else if (_edtUserConfirmPassword.getText().toString().trim().length() == 0)
		{
			_edtUserConfirmPassword.setError(mContext.getResources().getString(R.string.alert_empty_confirm_password));
			_edtUserConfirmPassword.requestFocus();

		}

		else if (!_edtUserConfirmPassword.getText().toString().trim()
				.equals(_edtUserNewPassword.getText().toString().trim())
				|| _edtUserConfirmPassword.getText().toString().length() != _edtUserNewPassword.getText().toString()
						.length())
		{
			_edtUserConfirmPassword.setError(mContext.getResources().getString(R.string.alert_wrong_password));
			_edtUserConfirmPassword.requestFocus();

		}
		else
			return true;

		return false;
	}

	/**
	 * Accepts only ASCII letters, digits and spaces, with at least one character. "Ann Lee 2"
	 * passes, while "O'Neil" and "José" fail.
	 */
	public boolean isValidInput(String input)
	{

		return input.matches("^[a-zA-Z0-9 ]+$");

	}

	/**
	 * Back goes to the login screen through openLoginActivity instead of simply closing this
	 * screen.
	 */
	@Override
	public void onBackPressed()
	{
		openLoginActivity();
	}

	@Override
	public void onClick(View v)
	{
		// Cancel returns to login and submit starts the registration; clicks from any other view
		// are ignored.
		int id = v.getId();
		if (id == R.id.btncancel)
		{
			openLoginActivity();
		}
		else if (id == R.id.btnsubmit)
		{
			onLoginClick();
		}
	}

	private void checkvalidJson(String mJsonResponse)
	{
		try
		{
			JSONObject _root = new JSONObject(mJsonResponse);
			JSONObject object = _root.getJSONObject("invalidFields");

			if (object.getInt("userName") == 106)
			{
				_edtUserEmailID.setBackgroundResource(R.drawable.username_invalid_bg);
				_edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_wrong_email_id));
				_edtUserEmailID.requestFocus();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public String getPassword()
	{
		return _password;
	}

	public void setPassword(String _password)
	{
		this._password = _password;
	}

	/**
	 * Every response first restores the inputs and the submit label, whatever its type or outcome;
	 * only a successful registration response goes further.
	 */
	@Override
	public void requestCompleted(IServiceResponse serviceResponse)
	{
		setStateOfEditText(true);
		_registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
		_registrationconbtnsubmit.setEnabled(true);
		if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST))
		{
			// The cast relies on the request type check above, which ties REGISTRATIONREQUEST to
			// RegistrationServiceResponse.
			RegistrationServiceResponse response = (RegistrationServiceResponse) serviceResponse;
			if (response.isSuccess())
			{
				// The password and login time are set on the response before the user object is
				// taken from it, filled into UserController and inserted into the database.
				response.setPassword(this._password);
				response.setLoginTime(System.currentTimeMillis());
				UserController.getInstance(mContext).fillUserVOFromResponse(response.getUserVoFromResponse());
				DBController.getInstance(this).getManager().insertUser(response.getUserVoFromResponse());

				Intent _shelfIntent = null;
				// The destination follows the stored bookshelf type: enterprise tablet to
				// KitabooCorporate, mobile to KitabooMobileActivity, and book collection to the
				// mobile or collection screen depending on isMobile.
				String mBookShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(RegistrationActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
				if (mBookShelfType.equalsIgnoreCase(KitabooBookShelfType.TAB_ENTERPRISE.toString()))
					_shelfIntent = new Intent(RegistrationActivity.this, KitabooCorporate.class);
				else if (mBookShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
					_shelfIntent = new Intent(RegistrationActivity.this, KitabooMobileActivity.class);
				else if (mBookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))
				{
					if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(RegistrationActivity.this))
						_shelfIntent = new Intent(RegistrationActivity.this, KitabooMobileActivity.class);
					else
						_shelfIntent = new Intent(RegistrationActivity.this, KitabooBookCollectionActivity.class);
				}
				// These flags clear the existing task so the shelf becomes the new root, and
				// finish then removes this screen.
				_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivityForResult(_shelfIntent, 1001);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();

			}
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception)
	{
		if (exception != null)
		{
			// Only the first invalid-field entry is shown; its Integer value is the code passed to
			// getMessageForError. A non-null exception without invalid fields shows no toast.
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty())
			{
				DialogUtils.displayToast(RegistrationActivity.this,
						com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this,
								(Integer) ((Map.Entry) exception.getInvalidFields().entrySet().iterator().next()).getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}
		else
			DialogUtils.displayToast(RegistrationActivity.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
		// The form is unlocked in every error case, including when no toast was shown.
		setStateOfEditText(true);
		_registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
		_registrationconbtnsubmit.setEnabled(true);
	}

	/**
	 * Enables or disables only the four text inputs; callers handle the submit button separately.
	 */
	private void setStateOfEditText(boolean state)
	{
		_edtUserName.setEnabled(state);
		_edtUserEmailID.setEnabled(state);
		_edtUserNewPassword.setEnabled(state);
		_edtUserConfirmPassword.setEnabled(state);
	}

	// Open login screen
	public void openLoginActivity()
	{
		// Clears the task so the login screen becomes the root, then finishes this activity so
		// back from login does not return here.
		Intent _shelfIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
		_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_shelfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(_shelfIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();

	}

}
