/*
 * Runs an account registration screen. It picks a layout and branding from resource flags and
 * collects full name, email, password, confirmation and a terms checkbox, enabling the submit
 * button only once length minimums are met. Submitting validates the form, splits the name into
 * first and last, and sends a registration request. The activity is its own service listener, so
 * every reply lands in requestCompleted or requestErrorOccured. Success chains a category fetch
 * and, for multi-institute builds, an institute fetch and institute switch, before the bookshelf
 * opens. Fields such as partnerId, categoryObjList, selectedPartnerId and userPartnerIdExist carry
 * state from one reply to the next.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the checkbox, back, submit and preview controls. It is also the
 * listener for every service call it makes, so registration, category, institute and switch
 * replies all come back to this same instance, in the order the calls are chained.
 */
public class NewRegistrationActivity
        extends Activity implements View.OnClickListener, IServiceResponseListener {
    /**
     * Upper bound on the trimmed full name, checked only when the form is submitted. The same
     * value is formatted into the error text, so changing it keeps the message in step.
     */
    private final int MAX_CHARACTERS = 255;
    /**
     * Default password minimum, copied into mPasswordMinCharLimit. In initView the integer
     * resource minimum_password_limit replaces it whenever that resource is non-zero.
     */
    private final int PASSWORD_MIN_CHARACTERS = 4;
    /**
     * Password maximum, used only in registrationcheckvalidation. The text watchers check only the
     * minimum, so a 65-character password still enables the button and is then rejected on submit.
     */
    private final int PASSWORD_MAX_CHARACTERS = 64;
    /**
     * Upper bound on the trimmed email length, checked on submit only after the format check has
     * passed.
     */
    private final int EMAIL_MAX_CHARACTERS = 255;
    ImageView imglogo;
    private EditText _edtUserName;
    private EditText _edtUserEmailID;
    private EditText _edtUserNewPassword;
    private EditText _edtUserConfirmPassword;
    private TextView _userid;
    private TextView _txtcode;
    private TextView _txtregistrationcancel;
    private Button _registrationconbtnsubmit;
    private LinearLayout _registrationDialog;
    private TextView _privacyTermsText;
    private View _view;
    /**
     * Access code taken from the launching intent. initView copies it into _txtcode, and the
     * request sends the text of that view, not this field.
     */
    private String accesscode;
    /**
     * Reused by requestCompleted for each move to the bookshelf or the institute list. The local
     * intents in onCreate, openLoginActivity and the category branch shadow it.
     */
    private Intent intent;
    private TextView previewpass, previewconfirm;
    /**
     * Trimmed password, kept from the moment the request is sent until the registration reply
     * copies it onto the response object before the user is stored.
     */
    private String _password;
    /**
     * Application context, not the activity, used for resources, preferences, toasts and database
     * access. It is set in onCreate before initView, which depends on it.
     */
    private Context mContext;
    private Typeface mTypeface;
    private TextView mFullNameHint, mSecondPasswordHintText, mEmailEditHintText;
    private RelativeLayout rel_username;
    private RelativeLayout rel_emailid;
    private RelativeLayout rel_newpasswrd;
    private RelativeLayout rel_confirmpasswrod;
    private TextView mFirstPasswordHint;
    private RelativeLayout mEmailIdLayout, mFirstNameEditLayout;
    private RelativeLayout mCOnfirmPasswordHolder;
    private RelativeLayout mConfirmPasswordHolderFirst;
    /**
     * Partner reference read from preferences after a successful registration. The institute reply
     * tests it for emptiness, so the registration branch must have run first;
     * addUserPartnerToDatabase overwrites it.
     */
    private String partnerId;

    /**
     * Categories from the last successful category reply. The institute reply inserts them again
     * with the client user type, so it relies on the category reply having arrived first.
     */
    private ArrayList<UserCategoryVO> categoryObjList;

    /**
     * Effective minimum length for both password fields, used by the watchers and by validation.
     */
    private int mPasswordMinCharLimit = PASSWORD_MIN_CHARACTERS;
    /**
     * Visibility state of the new password field. onClick flips it for preview1 before
     * togglePasswordVisibility reads it, and the accessibility delegates read it to pick their
     * spoken description.
     */
    private boolean _isPasswordVisible = false;
    /**
     * Visibility state of the confirm field. onClick flips it for preview2 before
     * togglePasswordVisibilityconfirm reads it.
     */
    private boolean _hasPasswordVisible = false;
    /**
     * Minimum that the watchers apply to the email field's length, not to the name; the name there
     * only has to be non-empty. minimum_username_limit replaces it when that resource is non-zero.
     */
    private int mUsernameMinCharLimit = 6;
    private TextView mHelpText;
    private ScrollView mRegScroll;
    private LinearLayout _institutegholder;
    private View line;
    private SpannableString spannableText;
    /**
     * Partner id and name of the single institute found in the institute reply. The
     * switch-institute reply saves them to preferences when userPartnerIdExist is false.
     */
    private String selectedPartnerId;
    private String selectedPartnerName;
    /**
     * Set only in the institute reply, just before switching to an already saved partner. It makes
     * the switch reply refresh the token instead of registering a new partner record.
     */
    private boolean userPartnerIdExist;

    private CheckBox mCheckBox;

    /**
     * Launch extra for the sign-up case. When true, initView hides the access code, user id,
     * divider and help text.
     */
    private boolean isFromSignUp = false;

    /**
     * Sets up the window and layout direction, picks the layout, reads the launch extras, then
     * builds the form. This order matters because initView finds views in the inflated layout, and
     * the default privacy links are written into a view that initView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locale code saved in the myPrefs preferences. Its empty default keeps the left-to-right
        // branch unless the Arabic or Hebrew checks in Utils say otherwise.
        String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        // Right-to-left is chosen for Arabic or Hebrew as reported by Utils, or for the stored
        // codes dr, ur and fa. The choice goes both to SDKManager and to the decor view.
        // setEditTextDirection keeps its own list of codes for the input fields.
        if (!Utils.isArabicLanguage(this) && !Utils.isHebrewLanguage(this)
                && !language.equalsIgnoreCase("dr") && !language.equalsIgnoreCase("ur") && !language
                .equalsIgnoreCase("fa")) {
            SDKManager.getInstance().setThisRTLLayout(false);
            getWindow().getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            SDKManager.getInstance().setThisRTLLayout(true);
            getWindow().getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        mContext = getApplicationContext();
        // Layout choice. Without LoginScreen_V2 the plain resgistration layout is used. With it,
        // Brasas and lemonade builds get their own layouts, phones are locked to portrait, and
        // lemonade tablets pick a layout by current orientation. Example: V2, lemonade, tablet,
        // landscape gives resgistration_new_land_lemonade.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brasas_client)) {
                if (Utils.isMobile(this)) {
                    // Phones are locked to portrait before the mobile layout is inflated; tablets
                    // keep whatever orientation they have.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(R.layout.brasas_registration_new_mobile);
                } else {
                    setContentView(R.layout.brasas_registration_new_tab);
                }
            } else {
                if (Utils.isMobile(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (getResources().getBoolean(R.bool.is_lemonade_client)) {
                        setContentView(R.layout.resgistration_new_mobile_lemonade);
                    } else {
                        setContentView(R.layout.resgistration_new_mobile);
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_lemonade_client)) {
                        // Orientation is read once here, so the lemonade tablet layout matches the
                        // orientation at creation time.
                        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            setContentView(R.layout.resgistration_new_lemonade);
                        } else {
                            setContentView(R.layout.resgistration_new_land_lemonade);
                        }
                    } else {
                        setContentView(R.layout.resgistration_new);
                    }

                }
            }
        } else {
            setContentView(R.layout.resgistration);
        }
        // The window is stretched to fill the screen. Gravity and dim amount are written into the
        // attributes object fetched before that call.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;

        Intent intent = getIntent();
        // Both extras are read through getExtras(), so the activity must be started with extras;
        // without any, this line throws a NullPointerException. A missing isFromSignUp key reads
        // as false and a missing accesscode as null.
        isFromSignUp = intent.getExtras().getBoolean("isFromSignUp");
        accesscode = intent.getExtras().getString("accesscode");

        // Must run after setContentView, because it looks up every view and registers all the
        // listeners on them.
        initView(isFromSignUp);
        // This runs after initView only when no custom privacy or terms URL is set, so the custom
        // links that initView put on _privacyTermsText are the ones the user ends up seeing.
        if ((Constants.CUSTOME_URL_PRIVACY_POLICY == null || Constants.CUSTOME_URL_PRIVACY_POLICY.isEmpty())
                && (Constants.CUSTOME_URL_TERMS_AND_CONDITIONS == null || Constants.CUSTOME_URL_TERMS_AND_CONDITIONS.isEmpty())) {
            setPrivacyPolicyWordClickable();
        }
    }

    @SuppressLint({"ServiceCast", "ResourceType"})
    private void initView(boolean isFromSignUp) {

        _privacyTermsText = (TextView) findViewById(R.id.textView4);
        imglogo = (ImageView) findViewById(R.id.imglogo);
        // Base logo, chosen by device class and the Brainspring flag. Each client block below
        // writes imglogo again, so when several flags are true the last matching block wins.
        if (Utils.isMobile(mContext)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                imglogo.setImageResource(R.drawable.kitab_logo_mobile_brainspring);
            } else {

                imglogo.setImageResource(R.drawable.kitab_logo_mobile);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                imglogo.setImageResource(R.drawable.kitab_logo_brainspring);
            } else {
                imglogo.setImageResource(R.drawable.kitab_logo);
            }
        }

        if (getResources().getBoolean(R.bool.is_castle_client)) {
            if (Utils.isMobile(mContext)) {
                imglogo.setImageResource(R.drawable.login_logo_mobile_castle);
            } else {
                imglogo.setImageResource(R.drawable.login_logo_tab_castle);
            }
        }

        if (getResources().getBoolean(R.bool.is_WSET_client)) {
            if (Utils.isMobile(mContext)) {
                imglogo.setImageResource(R.drawable.wset_login_logo_mobile);
            } else {
                imglogo.setImageResource(R.drawable.wset_login_logo_tab);
            }
        }

        if (getResources().getBoolean(R.bool.is_Padpilot_client) || getResources().getBoolean(R.bool.is_hftp) || getResources().getBoolean(R.bool.is_lemonade_client)) {

            if (Utils.isMobile(mContext)) {
                imglogo.setImageResource(R.drawable.ic_login_logo_mobile);
            } else {
                imglogo.setImageResource(R.drawable.ic_login_logo_tab);
                // Tablet builds for these flags replace the XML layout params: wrapped size,
                // centred, aligned to the parent bottom, with a 10-pixel top margin given in raw
                // pixels.
                RelativeLayout.LayoutParams layoutParamsForRightIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParamsForRightIcon.setMargins(0, 10, 0, 0);
                layoutParamsForRightIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParamsForRightIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imglogo.setLayoutParams(layoutParamsForRightIcon);
            }
        }

        if (getResources().getBoolean(R.bool.is_wet_client)) {

            if (Utils.isMobile(mContext)) {
                imglogo.setImageResource(R.drawable.kitab_logo_mobile_wet);
            } else {
                imglogo.setImageResource(R.drawable.kitab_logo_wet);
                // WET tablets stretch the logo view to match its parent and centre it
                // horizontally, with a 20-pixel top margin.
                RelativeLayout.LayoutParams layoutParamsForRightIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);


                layoutParamsForRightIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParamsForRightIcon.setMargins(0, 20, 0, 0);
                imglogo.setLayoutParams(layoutParamsForRightIcon);
            }
        }
        // Lemonade builds also set a background image behind the foreground chosen above. On
        // tablets the logo_width by logo_height params replace the ones set earlier for lemonade.
        // Navneet tablets skip the background but still get that fixed size.
        if (getResources().getBoolean(R.bool.is_lemonade_client)) {
            if (Utils.isMobile(mContext)) {
                imglogo.setBackgroundResource(R.drawable.kitab_logo_mobile);

            } else {
                if (!getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    imglogo.setBackgroundResource(R.drawable.kitab_logo);
                }
                RelativeLayout.LayoutParams layoutParamsForRightIcon = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.logo_width),
                        (int) getResources().getDimension(R.dimen.logo_height));
                layoutParamsForRightIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imglogo.setLayoutParams(layoutParamsForRightIcon);

            }
        }

        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {

            // Preview toggles show and hide the two password fields. They exist only in the V2
            // layouts, so these fields stay null otherwise.
            previewpass = (TextView) findViewById(R.id.preview1);
            previewpass.setEnabled(true);
            previewpass.setOnClickListener(this);
            previewconfirm = (TextView) findViewById(R.id.preview2);
            previewconfirm.setOnClickListener(this);
            previewconfirm.setEnabled(true);
            previewpass.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
            previewconfirm.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
        }
        _userid = (TextView) findViewById(R.id.txtuserid);
        _txtcode = (TextView) findViewById(R.id.txtaccesscode);
        mHelpText = (TextView) findViewById(R.id.registration_msg);
        _view = findViewById(R.id.view1);
        _institutegholder = (LinearLayout) findViewById(R.id.institutegholder);
        _edtUserNewPassword = (EditText) findViewById(R.id.passwordedt);
        setEditTextDirection(_edtUserNewPassword);
        _edtUserConfirmPassword = (EditText) findViewById(R.id.confermpasswordedt);
        setEditTextDirection(_edtUserConfirmPassword);
        mCOnfirmPasswordHolder = (RelativeLayout) findViewById(R.id.confirm_password_layout);
        mConfirmPasswordHolderFirst = (RelativeLayout) findViewById(R.id.confirm_password_layout_first);
        mFullNameHint = (TextView) findViewById(R.id.first_name_hint);
        rel_username = (RelativeLayout) findViewById(R.id.rl_username);
        rel_emailid = (RelativeLayout) findViewById(R.id.rel_emailid);
        rel_newpasswrd = (RelativeLayout) findViewById(R.id.rel_newpasswrd);
        rel_confirmpasswrod = (RelativeLayout) findViewById(R.id.rel_confirmpasswrod);
        mFirstPasswordHint = (TextView) findViewById(R.id.first_password_hint);
        mSecondPasswordHintText = (TextView) findViewById(R.id.second_password_hint);
        mEmailEditHintText = (TextView) findViewById(R.id.email_edit_hint_text);
        mFirstNameEditLayout = (RelativeLayout) findViewById(R.id.first_name_edit_layout);
        mEmailIdLayout = (RelativeLayout) findViewById(R.id.email_edit_layout);

        mCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        // Checkbox tint comes from the theme's description text colour. Color.parseColor throws
        // IllegalArgumentException if the theme string is not a valid colour.
        CompoundButtonCompat.setButtonTintList(mCheckBox, ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor())));

        // Floating hints start invisible. The focus listeners fade them in when the user enters an
        // empty field.
        mFullNameHint.setVisibility(View.INVISIBLE);
        mEmailEditHintText.setVisibility(View.INVISIBLE);
        mSecondPasswordHintText.setVisibility(View.INVISIBLE);
        mFirstPasswordHint.setVisibility(View.INVISIBLE);
        mCheckBox.setOnClickListener(this);


        // Sign-up mode hides the access code, user id, divider and help text, shows the terms
        // text, and swaps in different password hints.
        if (isFromSignUp) {
            mHelpText.setVisibility(View.GONE);
            _txtcode.setVisibility(View.GONE);
            _privacyTermsText.setVisibility(View.VISIBLE);
            _userid.setVisibility(View.GONE);
            _view.setVisibility(View.GONE);
            _institutegholder.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            _edtUserNewPassword.setHint(mContext.getResources().getString(R.string.dialog_login_password_text));
            _edtUserConfirmPassword.setHint(mContext.getResources().getString(R.string.registration_ComfirmPassword_text));

        }
        // Brasas builds hide both the terms text and the checkbox. Every watcher except the
        // confirm-password one requires the checkbox to be ticked, so for Brasas the submit button
        // is enabled through that watcher's Brasas branch. GreatBooks builds hide only the text.
        if (getResources().getBoolean(R.bool.is_Brasas_client)) {
            _privacyTermsText.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.GONE);
        } else {
            if (getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                _privacyTermsText.setVisibility(View.GONE);
            } else {
                _privacyTermsText.setVisibility(View.VISIBLE);
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }
        // Focus starts on the confirm-password field. The same field is refocused from touch
        // further down, after its typeface is set.
        _edtUserConfirmPassword.requestFocus();
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        _txtcode.setText(accesscode);
        // Font named by kitabooreader_font_file_name, used to draw the ShelfUIConstants texts on
        // the preview and back controls.
        Typeface typeFace = Typefaces.get(NewRegistrationActivity.this, getApplicationContext()
                .getResources().getString(R.string.kitabooreader_font_file_name));
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            mTypeface = Typefaces.get(mContext,
                    mContext.getResources().getString(R.string.text_font_file));
            previewpass.setTypeface(typeFace);
            previewpass.setAllCaps(false);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            previewconfirm.setTypeface(typeFace);
            previewconfirm.setAllCaps(false);
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        _registrationDialog = (LinearLayout) findViewById(R.id.registrationDialog);
        _edtUserName = (EditText) findViewById(R.id.usernameedt);
        _edtUserName.setGravity(Gravity.START);
        setEditTextDirection(_edtUserName);
        // Idle look shared by all fields: a grey #999999 rounded drawable with eight corner values
        // of 20 and a width argument of 2, at alpha 0.6. The focus listeners restore exactly this
        // look when a field is left empty.
        mFirstNameEditLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        mFirstNameEditLayout.setAlpha((float) 0.6);
        _edtUserName.setHintTextColor(Color.WHITE);
        _edtUserName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        _edtUserName.setAlpha((float) 0.6);
        mHelpText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
        _privacyTermsText = (TextView) findViewById(R.id.textView4);
        // The terms text takes its colour from the theme hint colour and its link colour from the
        // client flags below.
        _privacyTermsText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            _privacyTermsText.setLinkTextColor(getResources().getColor(R.color.link_color));
        } else if (getResources().getBoolean(R.bool.is_hftp)) {
            _privacyTermsText.setLinkTextColor(getResources().getColor(R.color.link_color));
        } else if (getResources().getBoolean(R.bool.is_ESE_client)) {
            _privacyTermsText.setLinkTextColor(Color.parseColor("#fb6161"));
        } else {
            _privacyTermsText.setLinkTextColor(getResources().getColor(R.color.kitaboo_main_color));
        }

        // LinkMovementMethod lets taps reach the ClickableSpans that are added to this text later.
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());

        _edtUserEmailID = (EditText) findViewById(R.id.emailedt);
        _edtUserEmailID.setGravity(Gravity.START);
        setEditTextDirection(_edtUserEmailID);
        mEmailIdLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        mEmailIdLayout.setAlpha((float) 0.6);
        _edtUserEmailID.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        _edtUserEmailID.setAlpha((float) 0.6);
        _edtUserEmailID.setHintTextColor(Color.WHITE);
        _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",
                Typeface.NORMAL));
        // Custom URLs decide the terms text: both set gives two links, one set gives a single
        // link, and neither set leaves the text to setPrivacyPolicyWordClickable, which onCreate
        // calls afterwards. Null and empty strings both count as unset.
        if (Constants.CUSTOME_URL_PRIVACY_POLICY != null && !Constants.CUSTOME_URL_PRIVACY_POLICY.isEmpty() && Constants.CUSTOME_URL_TERMS_AND_CONDITIONS != null && !Constants.CUSTOME_URL_TERMS_AND_CONDITIONS.isEmpty()) {
            showBothPrivacyPolicyAndTerms();
        } else if (Constants.CUSTOME_URL_PRIVACY_POLICY != null && !Constants.CUSTOME_URL_PRIVACY_POLICY.isEmpty()) {
            showOnlyPrivacyPolicy();
        } else if (Constants.CUSTOME_URL_TERMS_AND_CONDITIONS != null && !Constants.CUSTOME_URL_TERMS_AND_CONDITIONS.isEmpty()) {
            showOnlyTermsAndConditions();
        } else {
            if (getResources().getBoolean(R.bool.is_Brasas_client)) {
                _privacyTermsText.setVisibility(View.GONE);
            } else if (getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                _privacyTermsText.setVisibility(View.GONE);
            } else {
                _privacyTermsText.setVisibility(View.VISIBLE);
            }


        }
        _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",
                Typeface.NORMAL));
        // setFocusableInTouchMode(true) also makes the view focusable again, so the field can
        // still take focus from touch right after setFocusable(false).
        _edtUserConfirmPassword.setFocusable(false);
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        _edtUserConfirmPassword.requestFocusFromTouch();
        // Both password fields and their holders start in the grey idle style.
        clearfocusConfirmEditTextFirst();
        clearfocusConfirmEditTextSecond();
        _registrationconbtnsubmit = (Button) findViewById(R.id.btnsubmit);

        line = findViewById(R.id.line);
        // Submit starts disabled at half alpha. Only the watchers and the checkbox click enable
        // it.
        _registrationconbtnsubmit.setEnabled(false);
        _registrationconbtnsubmit.setAlpha((float) 0.5);
        _txtregistrationcancel = (TextView) findViewById(R.id.btncancel);
        _txtregistrationcancel.setTypeface(typeFace);
        _txtregistrationcancel.setAllCaps(false);
        _txtregistrationcancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        _txtregistrationcancel.setTextColor(ShelfUIConstants.SHELF_LOGIN_BACK_IC__TEXTCOLOR);
        _txtregistrationcancel.setBackgroundColor(Color.TRANSPARENT);

        // A zero resource keeps the default. With minimum_password_limit set to 8 the limit
        // becomes 8; with 0 it stays 4. minimum_username_limit replaces 6 the same way.
        if (mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0) {
            mPasswordMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_password_limit);
        }
        if (mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0) {
            mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);
        }
        // V2 layouts show a fixed header. Older layouts format registration_msg with the
        // account_sync_label string.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            mHelpText.setText(getResources().getString(R.string.registration_header_text));
        } else {
            mHelpText.setText(String.format(mContext.getResources().getString(R.string.registration_msg), mContext.getResources().getString(R.string.account_sync_label)));
        }

        // IFSTA with V2 gets a bordered button drawable. Other V2 builds restyle only for
        // MoneyVehicle. Non-V2 builds colour both the divider and the button with the main colour.
        if (mContext.getResources().getBoolean(R.bool.is_IFSTA_client) && mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            _registrationconbtnsubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.loginwithredborder));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
        } else {
            if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
                if (mContext.getResources().getBoolean(R.bool.is_MoneyVehicleClient)) {
                    _registrationconbtnsubmit.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                    line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                }

            } else {
                line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                _registrationconbtnsubmit.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
            }
        }
        _txtregistrationcancel.setOnClickListener(this);
        _registrationconbtnsubmit.setOnClickListener(this);

        // The help text, button styling and listeners are applied a second time. On non-V2 builds
        // this pass colours only the button, so the divider keeps its colour from the first pass.
        // Setting a click listener again replaces the earlier one.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            mHelpText.setText(getResources().getString(R.string.registration_header_text));
        } else {
            mHelpText.setText(String.format(mContext.getResources().getString(R.string.registration_msg), mContext.getResources().getString(R.string.account_sync_label)));
        }

        if (mContext.getResources().getBoolean(R.bool.is_IFSTA_client) && mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            _registrationconbtnsubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.loginwithredborder));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
        } else {
            if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
                if (mContext.getResources().getBoolean(R.bool.is_MoneyVehicleClient)) {
                    _registrationconbtnsubmit.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                    line.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                }

            } else {
                _registrationconbtnsubmit.setBackgroundColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
            }
        }
        _txtregistrationcancel.setOnClickListener(this);
        _registrationconbtnsubmit.setOnClickListener(this);
        // Pressing Done on the confirm field triggers submit after a one-second delay. It fires
        // only if all four fields are non-empty and the checkbox is ticked at that moment.
        _edtUserConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                                              @Override
                                                              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                                  if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                                      new Handler().postDelayed(new Runnable() {
                                                                          @Override
                                                                          public void run() {
                                                                              if (!_edtUserName.getText().toString().isEmpty() && !_edtUserEmailID.getText().toString().isEmpty() && !_edtUserNewPassword.getText().toString().isEmpty() && !_edtUserConfirmPassword.getText().toString().isEmpty() && mCheckBox.isChecked()) {
                                                                                  // callOnClick calls the listener directly, without
                                                                                  // checking whether the button is enabled.
                                                                                  // onLoginClick and its validation therefore decide
                                                                                  // the outcome.
                                                                                  _registrationconbtnsubmit.callOnClick();
                                                                              }
                                                                          }
                                                                      }, 1000);

                                                                  }
                                                                  // Returning false leaves the Done action unconsumed,
                                                                  // so the keyboard's default handling still runs.
                                                                  return false;
                                                              }
                                                          }
        );
        _edtUserName.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                if (s.length() > 0) {

                    if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit &&
                            _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit
                            && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha((float) 1.0);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha((float) 0.5);
                    }
                    // Any non-empty edit also clears the error icons that
                    // registrationcheckvalidation left on all four fields.
                    _edtUserName.setError(null);
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha((float) 0.5);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Focusing an empty name field switches it and its holder to the theme colours and fades
        // in the floating hint. Leaving it empty restores the grey idle style. A field that
        // already holds text keeps whatever look it had.
        _edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                                  @Override
                                                  public void onFocusChange(View v, boolean hasFocus) {
                                                      if (hasFocus) {
                                                          if (_edtUserName.getText().toString().isEmpty()) {
                                                              // setText on the empty field fires the name watcher
                                                              // with empty text, which disables submit. With an
                                                              // empty name it would be disabled anyway.
                                                              _edtUserName.setText("");
                                                              mFirstNameEditLayout.setAlpha((float) 0.7);
                                                              mFirstNameEditLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{
                                                                      20,
                                                                      20,
                                                                      20,
                                                                      20,
                                                                      20, 20,
                                                                      20,
                                                                      20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                                                              _edtUserName.setAlpha(0.7f);
                                                              _edtUserName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()), new float[]{
                                                                      20,
                                                                      20,
                                                                      20,
                                                                      20,
                                                                      20, 20,
                                                                      20,
                                                                      20}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                                                              Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                                                              mFullNameHint.startAnimation(fadeInAnimation);
                                                              mFullNameHint.setVisibility(View.VISIBLE);
                                                          }
                                                          // Runs on every gain of focus, even when the name is
                                                          // not empty.
                                                          previewpass.setEnabled(true);

                                                      } else {
                                                          if (_edtUserName.getText().toString().isEmpty()) {
                                                              mFirstNameEditLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                                              mFirstNameEditLayout.setAlpha((float) 0.6);
                                                              _edtUserName.setHintTextColor(Color.WHITE);
                                                              _edtUserName.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                                              _edtUserName.setAlpha((float) 0.6);
                                                              mFullNameHint.clearAnimation();
                                                              mFullNameHint.setVisibility(View.INVISIBLE);


                                                          }
                                                      }

                                                  }
                                              }

        );

        // Same focus styling as the name field, applied to the email field and its holder.
        _edtUserEmailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                                     @Override
                                                     public void onFocusChange(View v, boolean hasFocus) {
                                                         if (hasFocus) {
                                                             if (_edtUserEmailID.getText().toString().isEmpty()) {
                                                                 _edtUserEmailID.setText("");
                                                                 mEmailIdLayout.setAlpha((float) 0.7);
                                                                 mEmailIdLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{
                                                                         20,
                                                                         20,
                                                                         20,
                                                                         20,
                                                                         20, 20,
                                                                         20,
                                                                         20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                                                                 _edtUserEmailID.setAlpha(0.7f);
                                                                 _edtUserEmailID.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()), new float[]{
                                                                         20,
                                                                         20,
                                                                         20,
                                                                         20,
                                                                         20, 20,
                                                                         20,
                                                                         20}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));

                                                                 Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                                                                 mEmailEditHintText.startAnimation(fadeInAnimation);
                                                                 mEmailEditHintText.setVisibility(View.VISIBLE);
                                                             }

                                                         } else {
                                                             if (_edtUserEmailID.getText().toString().isEmpty()) {
                                                                 mEmailIdLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                                                 mEmailIdLayout.setAlpha((float) 0.6);
                                                                 _edtUserEmailID.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                                                                 _edtUserEmailID.setAlpha(0.6f);
                                                                 _edtUserEmailID.setHintTextColor(Color.WHITE);
                                                                 mEmailEditHintText.clearAnimation();
                                                                 mEmailEditHintText.setVisibility(View.INVISIBLE);
                                                             }
                                                         }

                                                     }
                                                 }

        );

        // Any focus change on the new password field shows both preview toggles. The styling
        // change and hint apply only while the field is empty. Leaving it empty restores the idle
        // style through clearfocusConfirmEditTextFirst.
        _edtUserNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                                         @Override
                                                         public void onFocusChange(View view, boolean hasFocus) {
                                                             previewconfirm.setVisibility(View.VISIBLE);
                                                             previewpass.setVisibility(View.VISIBLE);
                                                             if (hasFocus) {
                                                                 if (_edtUserNewPassword.getText().toString().isEmpty()) {
                                                                     _edtUserNewPassword.setText("");
                                                                     _edtUserNewPassword.setAlpha((float) 0.7);

                                                                     _edtUserNewPassword.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()), new float[]{
                                                                             20,
                                                                             20,
                                                                             20,
                                                                             20,
                                                                             20, 20,
                                                                             20,
                                                                             20}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));

                                                                     mConfirmPasswordHolderFirst.setAlpha((float) 0.7);
                                                                     mConfirmPasswordHolderFirst.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{
                                                                             20,
                                                                             20,
                                                                             20,
                                                                             20,
                                                                             20, 20,
                                                                             20,
                                                                             20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                                                                     Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                                                                     mFirstPasswordHint.startAnimation(fadeInAnimation);
                                                                     mFirstPasswordHint.setVisibility(View.VISIBLE);
                                                                 }


                                                             } else {
                                                                 if (_edtUserNewPassword.getText().toString().isEmpty()) {
                                                                     clearfocusConfirmEditTextFirst();
                                                                     mFirstPasswordHint.setVisibility(View.INVISIBLE);
                                                                     mFirstPasswordHint.clearAnimation();
                                                                 }
                                                             }

                                                         }
                                                     }

        );

        // Same pattern for the confirm field, restoring the idle style through
        // clearfocusConfirmEditTextSecond.
        _edtUserConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                                             @Override
                                                             public void onFocusChange(View view, boolean hasFocus) {
                                                                 previewconfirm.setVisibility(View.VISIBLE);
                                                                 previewpass.setVisibility(View.VISIBLE);
                                                                 if (hasFocus) {
                                                                     if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                                                                         _edtUserConfirmPassword.setText("");
                                                                         _edtUserConfirmPassword.setAlpha((float) 0.7);

                                                                         _edtUserConfirmPassword.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()), new float[]{
                                                                                 20,
                                                                                 20,
                                                                                 20,
                                                                                 20,
                                                                                 20, 20,
                                                                                 20,
                                                                                 20}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                                                                         mCOnfirmPasswordHolder.setAlpha((float) 0.7);
                                                                         mCOnfirmPasswordHolder.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{
                                                                                 20,
                                                                                 20,
                                                                                 20,
                                                                                 20,
                                                                                 20, 20,
                                                                                 20,
                                                                                 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                                                                         Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                                                                         mSecondPasswordHintText.startAnimation(fadeInAnimation);
                                                                         mSecondPasswordHintText.setVisibility(View.VISIBLE);
                                                                     }
                                                                 } else {
                                                                     if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                                                                         clearfocusConfirmEditTextSecond();
                                                                         mSecondPasswordHintText.clearAnimation();
                                                                         mSecondPasswordHintText.setVisibility(View.INVISIBLE);
                                                                     }
                                                                 }

                                                             }
                                                         }

        );
        // The email watcher tests the raw length of the new text, while the other watchers test
        // the trimmed email. Example with limit 6: two spaces, abc and a space passes here, but it
        // trims to length 3 and fails in the other watchers.
        _edtUserEmailID.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                if (s.length() >= mUsernameMinCharLimit) {

                    if (!_edtUserName.getText().toString().trim().isEmpty
                            () &&
                            _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit
                            && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha((float) 1.0);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha((float) 0.5);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha((float) 0.5);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Gated on the raw length of the new password. The other conditions match the name
        // watcher, with the name check moved.
        _edtUserNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (s.length() >= mPasswordMinCharLimit) {
                    if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit &&
                            !_edtUserName.getText().toString().trim().isEmpty() && _edtUserConfirmPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha((float) 1.0);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha((float) 0.5);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha((float) 0.5);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Confirm watcher, with one extra rule: on Brasas builds, where the checkbox is hidden,
        // the button is enabled without the tick. None of the watchers compares the two passwords;
        // a mismatch is caught only on submit.
        _edtUserConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (s.length() >= mPasswordMinCharLimit) {
                    if (_edtUserEmailID.getText().toString().trim().length() >= mUsernameMinCharLimit &&
                            _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit
                            && !_edtUserName.getText().toString().trim().isEmpty() && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha((float) 1.0);
                    } else if (_edtUserEmailID.getText().toString().trim().length() >=
                            mUsernameMinCharLimit &&
                            _edtUserNewPassword.getText().toString().trim().length() >= mPasswordMinCharLimit && !_edtUserName.getText().toString().trim()
                            .isEmpty()
                            && getResources().getBoolean(R.bool.is_Brasas_client)) {

                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha((float) 1.0);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha((float) 0.5);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha((float) 0.5);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Swap the cursor drawable of the input fields through reflection; failures are ignored.
        try {
            // The field belongs to TextView, so one Field object serves all four EditText
            // instances. Each set call writes the cursor drawable resource id.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtUserConfirmPassword, R.drawable.cursor);
            f.set(_edtUserEmailID, R.drawable.cursor);
            f.set(_edtUserNewPassword, R.drawable.cursor);
            f.set(_edtUserName, R.drawable.cursor);

        } catch (Exception e) {
        }
        // Resizes the dialog container once all views are configured.
        setParams();
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
        // Both preview toggles hide their click action from accessibility services and expose
        // focus instead. The spoken description is chosen each time the node info is built, so it
        // follows the current visibility flag.
        ViewCompat.setAccessibilityDelegate(previewpass, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                if (_isPasswordVisible)
                    previewpass.setContentDescription(getString(R.string.hide_password_talk_back));
                else
                    previewpass.setContentDescription(getString(R.string.show_password_talk_back));
            }
        });
        ViewCompat.setAccessibilityDelegate(previewconfirm, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                if (_isPasswordVisible)
                    previewconfirm.setContentDescription(getString(R.string.hide_password_talk_back));
                else
                    previewconfirm.setContentDescription(getString(R.string.show_password_talk_back));

            }
        });
        }

    }

    /**
     * Restores the confirm field and its holder to the grey idle drawable with white hint text.
     * Alpha here is 0.7, not the 0.6 used for name and email.
     */
    private void clearfocusConfirmEditTextSecond() {
        _edtUserConfirmPassword.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        _edtUserConfirmPassword.setHintTextColor(Color.WHITE);
        _edtUserConfirmPassword.setAlpha(0.7f);
        mCOnfirmPasswordHolder.setAlpha((float) 0.7);
        mCOnfirmPasswordHolder.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
    }

    /**
     * Builds the single terms link from only_terms_text, underlined in the main colour. The span
     * covers characters 38 up to 56, so the string in every locale must be at least 56 characters
     * long or setSpan throws IndexOutOfBoundsException. The offsets must be moved if the wording
     * changes.
     */
    private void showOnlyTermsAndConditions() {

        String textTerms = getResources().getString(R.string.only_terms_text);
        spannableText = new SpannableString(textTerms);

        ClickableSpan clickableTermsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };
        spannableText.setSpan(clickableTermsSpan, 38, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        _privacyTermsText.setText(spannableText);
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Same as the terms-only case, for the privacy link, covering characters 38 up to 52 of
     * only_privacy_text.
     */
    private void showOnlyPrivacyPolicy() {

        String textPrivacy = getResources().getString(R.string.only_privacy_text);
        spannableText = new SpannableString(textPrivacy);

        ClickableSpan clickablePrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };
        spannableText.setSpan(clickablePrivacySpan, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        _privacyTermsText.setText(spannableText);
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Puts both links into privacy_text_new at fixed offsets: privacy at 38 to 52 and terms at 57
     * to 75, so the string needs at least 75 characters. The text is set twice; the second call
     * shows the spannable with both spans.
     */
    private void showBothPrivacyPolicyAndTerms() {

        String PrivacyText = getResources().getString(R.string.privacy_text_new);
        spannableText = new SpannableString(PrivacyText);

        ClickableSpan clickablePrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };
        spannableText.setSpan(clickablePrivacySpan, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        _privacyTermsText.setText(spannableText);
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan clickableTermsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true);
            }
        };
        // The inclusive end flag matters only for text inserted at the span end, which a
        // SpannableString never receives.
        spannableText.setSpan(clickableTermsSpan, 57, 75, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        _privacyTermsText.setText(spannableText);
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Restores the new password field and its holder to the grey idle style, with white hint text
     * at alpha 0.7.
     */
    private void clearfocusConfirmEditTextFirst() {
        _edtUserNewPassword.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
        _edtUserNewPassword.setAlpha(0.7f);
        _edtUserNewPassword.setHintTextColor(Color.WHITE);
        mConfirmPasswordHolderFirst.setAlpha((float) 0.7);
        mConfirmPasswordHolderFirst.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
    }

    /**
     * Sizes the dialog for the MOBILE shelf type, or for BOOK_COLLECTION on phones. Width is the
     * screen width minus 48 pixels in portrait and the screen height minus 48 in landscape; height
     * wraps content. Example: a 1080 by 1920 screen gives 1032 in portrait, and in landscape
     * heightPixels is 1080, so again 1032. Other shelf types keep the XML size.
     */
    public void setParams() {

        Utils.isMobile(this);

        // Shelf type saved under Constants.BOOKSHELF_TYPE in myPrefs. The empty default matches
        // neither branch.
        String shelfType = Utils.getSharedPreferenceStringValue(mContext,
                "myPrefs", Constants.BOOKSHELF_TYPE, "");
        if (shelfType
                .equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                params.width = mContext.getResources().getDisplayMetrics().widthPixels - 48;
            else
                params.width = mContext.getResources().getDisplayMetrics().heightPixels - 48;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _registrationDialog.setLayoutParams(params);

        } else if (Utils.isMobile(this)
                && shelfType
                .equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
                        .toString())) {
            ViewGroup.LayoutParams params = _registrationDialog.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
                params.width = mContext.getResources().getDisplayMetrics().widthPixels - 48;
            else
                params.width = mContext.getResources().getDisplayMetrics().heightPixels - 48;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _registrationDialog.setLayoutParams(params);

        }

    }

    /**
     * Submit path. It needs a connection and a passing validation; it then shows please_wait,
     * disables the button, splits the name, stores the password and sends the registration with
     * this activity as listener. The fields are locked once the call returns, and unlocked again
     * by either reply or by a thrown exception.
     */
    private void onLoginClick() {

        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            if (registrationcheckvalidation()) {

                _registrationconbtnsubmit.setText(getResources().getString(
                        R.string.please_wait));
                _registrationconbtnsubmit.setEnabled(false);

                try {
                    String firstName = "";
                    String lastName = "";
                    String email = _edtUserEmailID.getText().toString().trim();
                    String FullName = null;
                    // Splits on single spaces. With more than one part, the last part is the last
                    // name and everything before the last space is the first name. Example: ab cd
                    // ef gives first name ab cd and last name ef; ab gives first name ab and an
                    // empty last name.
                    String[] userNameArray = TextUtils.split(_edtUserName.getText().toString().trim(), " ");
                    if (userNameArray != null) {
                        if (userNameArray.length > 1) {
                            FullName = _edtUserName.getText().toString().trim();
                            firstName = FullName.substring(0, FullName.lastIndexOf(" ")).trim();
                            lastName = userNameArray[userNameArray.length - 1];

                        } else {
                            firstName = userNameArray[0];
                        }
                    } else {
                        DialogUtils.displayToast(mContext,
                                mContext.getResources().getString(R.string.alert_invalid_userName), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    String newPassword = _edtUserNewPassword.getText().toString()
                            .trim();

                    setPassword(newPassword);

                    // The trimmed email goes in both of the first two positions, and the access
                    // code is read from _txtcode.
                    KitabooServiceAPI
                            .getObject()
                            .getServiceAdapter()
                            .registrationOfUser(email, email, newPassword,
                                    firstName, lastName, _txtcode.getText().toString(), this);
                    setStateOfEditText(false);


                } catch (Exception e) {
                    // Any exception while building or sending the request unlocks the fields and
                    // restores the submit button.
                    e.printStackTrace();
                    setStateOfEditText(true);
                    _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
                    _registrationconbtnsubmit.setEnabled(true);
                }

            }
        } else {

            // Offline, the fields are unlocked and a toast is shown; the button keeps its current
            // state.
            setStateOfEditText(true);
            DialogUtils.displayToast(mContext,
                    mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so at most one field gets an
     * error and focus. Order: name empty, name characters (skipped for Sadan builds), name over
     * 255; email empty, format, over 255; password empty, length outside mPasswordMinCharLimit to
     * 64; confirm empty, confirm mismatch.
     */
    private boolean registrationcheckvalidation() {
        boolean isValidated = true;
        if (_edtUserName.getText().toString().trim().length() == 0) {

            String msg = mContext.getResources().getString(
                    R.string.alert_empty_user_name);
            _edtUserName.setError(msg);
            _edtUserName.requestFocus();

            isValidated = false;
        } else if (!getResources().getBoolean(R.bool.is_sadan_publishing) && !isValidInput(_edtUserName.getText().toString().trim())) {
            _edtUserName.setError(mContext.getResources().getString(R.string.alert_invalid_input));
            _edtUserName.requestFocus();
            isValidated = false;
        } else if (_edtUserName.getText().toString().trim().length() > MAX_CHARACTERS) {
            String msg = String.format(mContext.getResources().getString(R.string.alert_full_name_character_limit), MAX_CHARACTERS);
            _edtUserName.setError(msg);
            _edtUserName.requestFocus();
            isValidated = false;
        } else if (_edtUserEmailID.getText().toString().trim().length() == 0) {

            _edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_empty_mail_id));
            _edtUserEmailID.requestFocus();
            isValidated = false;
        } else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtUserEmailID.getText().toString()
                .trim())) {

            _edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_invalid_emailid));
            _edtUserEmailID.requestFocus();
            isValidated = false;
        } else if (_edtUserEmailID.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS) {
            String msg = String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), EMAIL_MAX_CHARACTERS);
            _edtUserEmailID.setError(msg);
            _edtUserEmailID.requestFocus();
            isValidated = false;
        } else if (_edtUserNewPassword.getText().toString().trim().length() == 0) {

            _edtUserNewPassword.setError(mContext.getResources().getString(
                    R.string.alert_empty_password));
            _edtUserNewPassword.requestFocus();
            // The preview toggle stays hidden while the error shows. It reappears on the next
            // focus change or edit in either password field.
            previewpass.setVisibility(View.INVISIBLE);
            isValidated = false;
        } else if (_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit || _edtUserNewPassword.getText().toString().trim().length() > PASSWORD_MAX_CHARACTERS) {
            String msg = String.format(mContext.getResources().getString(
                    R.string.alert_password_character_limit), mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS);
            _edtUserNewPassword.setError(msg);
            previewpass.setVisibility(View.INVISIBLE);
            _edtUserNewPassword.requestFocus();
            isValidated = false;
        } else if (_edtUserConfirmPassword.getText().toString().trim().length() == 0) {

            _edtUserConfirmPassword.setError(mContext.getResources()
                    .getString(R.string.alert_empty_confirm_password));
            _edtUserConfirmPassword.requestFocus();
            previewconfirm.setVisibility(View.INVISIBLE);
            isValidated = false;
        } else if (!(_edtUserConfirmPassword.getText().toString().trim()
                .equals(_edtUserNewPassword.getText().toString().trim()) && _edtUserConfirmPassword
                .getText().toString().length() == _edtUserNewPassword.getText()
                .toString().length())) {

            _edtUserConfirmPassword.setError(mContext.getResources().getString(R.string.alert_wrong_password));
            _edtUserConfirmPassword.requestFocus();
            previewconfirm.setVisibility(View.INVISIBLE);
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Without the Sadan flag, only ASCII letters, digits and spaces are allowed, at least one
     * character: ab 12 passes, while ab-c and the empty string fail. With the flag, a second
     * pattern also accepts Latin and Hebrew-block letters without spaces, and because it uses * it
     * matches the empty string too.
     */
    public boolean isValidInput(String input) {
        if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
            return input.matches("^[a-zA-Z0-9 ]+$") || input.matches("[A-Za-z\\u0590-\\u05FF]*");
        } else {
            return input.matches("^[a-zA-Z0-9 ]+$");
        }
    }

    /**
     * Back opens the login screen instead of running the default handling. It also clears both
     * custom URLs to empty strings, so a later visit shows the default links unless new URLs are
     * set.
     */
    @Override
    public void onBackPressed() {
        openLoginActivity();
        Constants.CUSTOME_URL_TERMS_AND_CONDITIONS = "";
        Constants.CUSTOME_URL_PRIVACY_POLICY = "";
    }

    /**
     * Dispatches by view id. The checkbox rule only requires the four fields to be non-empty,
     * unlike the watchers' length minimums. Example: an email of a@b with a tick enables submit
     * here, though the email watcher would disable it on its next edit.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.termsCheckBox) {
            if (!_edtUserName.getText().toString().isEmpty() && !_edtUserEmailID.getText().toString().isEmpty() && !_edtUserNewPassword.getText().toString().isEmpty() && !_edtUserConfirmPassword.getText().toString().isEmpty() && mCheckBox.isChecked()) {
                _registrationconbtnsubmit.setEnabled(true);
                _registrationconbtnsubmit.setAlpha((float) 1.0);
            } else {
                _registrationconbtnsubmit.setEnabled(false);
                _registrationconbtnsubmit.setAlpha((float) 0.5);
            }
        } else if (viewId == R.id.btncancel) {
            openLoginActivity();
        } else if (viewId == R.id.btnsubmit) {
            onLoginClick();
        } else if (viewId == R.id.preview1) {
            // The flag is flipped before the toggle method reads it.
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();
        } else if (viewId == R.id.preview2) {
            _hasPasswordVisible = !_hasPasswordVisible;
            togglePasswordVisibilityconfirm();
        }

    }

    /**
     * Shows plain text when visible, and the password variation plus PasswordTransformationMethod
     * when hidden, with the matching icon text. The typeface is reapplied after each input type
     * change, since setting a password input type can change the field's typeface. With text
     * present, the cursor moves to the end.
     */
    private void togglePasswordVisibilityconfirm() {

        if (_hasPasswordVisible) {
            _edtUserConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));
        } else {
            _edtUserConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            _edtUserConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));
        }
        if (_edtUserConfirmPassword.getText().toString().trim().length() > 0) {
            _edtUserConfirmPassword.setSelection(_edtUserConfirmPassword.getText().length());
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));
        }
    }

    /**
     * Same toggle for the new password field, driven by _isPasswordVisible.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            _edtUserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));
        } else {
            _edtUserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            _edtUserNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));
        }

        if (_edtUserNewPassword.getText().toString().trim().length() > 0) {
            _edtUserNewPassword.setSelection(_edtUserNewPassword.getText().length());
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",
                    Typeface.NORMAL));

        }
    }

    /**
     * Parses a raw reply string and reads the integer at invalidFields.userName. On code 106 it
     * gives the email field the invalid background and an error. A missing key or bad JSON throws
     * JSONException, which is only printed.
     */
    private void checkvalidJson(String responseObj) {
        try {
            JSONObject obj = new JSONObject(responseObj);
            int statusCode = obj.getJSONObject("invalidFields").getInt(
                    "userName");


            if (statusCode == 106) {

                _edtUserEmailID
                        .setBackgroundResource(R.drawable.username_invalid_bg);
                _edtUserEmailID.setError(mContext.getResources().getString(R.string.alert_wrong_email_id));
                _edtUserEmailID.requestFocus();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getPassword() {
        return _password;
    }

    /**
     * Called by onLoginClick just before the request is sent; requestCompleted reads the field
     * directly.
     */
    public void setPassword(String password) {
        this._password = password;
    }

    /**
     * Single entry point for all service replies, routed by request type. Registration starts a
     * category fetch. Category success opens the bookshelf or, for multi-institute builds, fetches
     * institutes. The institute reply opens the bookshelf, opens the institute list or starts a
     * switch, and the switch reply opens the bookshelf. Every reply unlocks the fields first.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

        setStateOfEditText(true);
        if (response.getResponseRequestType().equals(
                Constants.SERVICETYPES.REGISTRATIONREQUEST)) {

            RegistrationServiceResponse serviceResponse = (RegistrationServiceResponse) response;
            // On success, the password and login time are attached to the response and the server
            // id is taken from its user id, before the user record is built from it.
            if (serviceResponse.isSuccess()) {
                serviceResponse.setPassword(_password);
                serviceResponse.setLoginTime(System.currentTimeMillis());
                GlobalDataManager.getInstance().setSessionExpired(false);
                Utils.getSharedPreferenceStringValue(NewRegistrationActivity.this,
                        "myPrefs", Constants.BOOKSHELF_TYPE, "");

                serviceResponse.setUserServerID(serviceResponse.getUserid());
                // Partner id stored per user in the partnerReferenceId preferences; for user id 42
                // the key is 42_partnerReferenceId_pref. Empty means none was saved before.
                partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", serviceResponse.getUserid() + "_partnerReferenceId_pref", "");

                // Single-institute builds store the user now. With no saved partner id they add a
                // new record marked No Partner; otherwise they log in the existing record.
                // Multi-institute builds do this in the institute reply instead.
                if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    if (partnerId.isEmpty()) {
                        serviceResponse.setUserPartnerID("No Partner");
                        DBController.getInstance(this).getManager().insertUser(serviceResponse.getUserVoFromResponse());
                    } else {
                        DBController.getInstance(this).getManager().logInUserByID(serviceResponse.getUserid());
                    }
                }
                Log.e("fetchInstitute 1", "registration token received");
                // Loads the registered user into the UserController singleton, which the later
                // branches read for ids and tokens.
                UserController.getInstance(mContext).fillUserVOFromResponse(
                        serviceResponse.getUserVoFromResponse());
                // Saves the user id as a long under <userID>_userPartnerID in the userPartner
                // preferences.
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", UserController.getInstance(mContext).getUserVO().getUserID());
                Utils.insertSharedPreferenceBooleanValue(this, "sessionErrorOccurForBookListService", false);
                Utils.insertSharedPreferenceBooleanValue(this, "getFirstBunchOfBooksForEachCat", false);
                // The next step uses the token from this reply, and the category reply comes back
                // to this same method.
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(serviceResponse.getUserToken(), this);

            } else {
                // A failed registration shows the message for code 400 and restores the button for
                // another try.
                DialogUtils.displayToast(NewRegistrationActivity.this, Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
                _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
                _registrationconbtnsubmit.setEnabled(true);
            }


        } else if (response != null && response.getResponseRequestType()
                .equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            UserVO userVo = new UserVO();
            userVo = UserController.getInstance(mContext).getUserVO();
            if (partnerId.isEmpty()) {
                userVo.setUserPartnerID("No Partner");
                DBController.getInstance(this).getManager().insertUser(userVo);
            } else {
                DBController.getInstance(this).getManager().logInUserByID(userVo.getUserID());
            }
            UserController.getInstance(mContext).fillUserVOFromResponse(
                    userVo);
            final FetchInstituteListResponse serviceResponse = (FetchInstituteListResponse) response;

            // Saved partner name for this server id. Empty means no institute has been chosen yet,
            // which the first-selection branch below requires.
            String disPlayText = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");

            long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0L);

            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
            // The user id mapping for this server id is written only when none exists yet; the
            // stored value defaults to 0.
            if (userId == 0) {
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
            }
            // This local shadows the partnerId field for the rest of the branch, including the
            // switch call further down.
            String partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
            if (!partnerId.equals("")) {
                DBController.getInstance(mContext).getManager().updateUserTokenByPartnerID(userId, UserController.getInstance(mContext).getUserVO().getToken(), partnerId);
            }
            // First selection applies to multi-institute builds with a list and no saved partner
            // name: exactly one institute is used directly, and any other size, empty included,
            // opens the institute list. Otherwise a non-empty list switches using the partner id
            // read from preferences, and a null or empty list goes straight to the bookshelf.
            if (serviceResponse.getInstituteList() != null && mContext.getResources().getBoolean(R.bool.is_multi_institute) && TextUtils.isEmpty(disPlayText)) {
                if (serviceResponse.getInstituteList().size() == 1) {
                    DBController.getInstance(mContext).getManager().insertCategories(categoryObjList, UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());

                    com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                    // With a partner reference, the switch call follows, and selectedPartnerId and
                    // selectedPartnerName are kept for its reply. Without one, the bookshelf opens
                    // at once.
                    if (!serviceResponse.getInstituteList().get(0).getPartnerReferenceId().isEmpty()) {
                        selectedPartnerId = serviceResponse.getInstituteList().get(0).getPartnerReferenceId();
                        selectedPartnerName = serviceResponse.getInstituteList().get(0).getPartnerName();
                        KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, serviceResponse.getInstituteList().get(0).getPartnerReferenceId());
                    } else {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                        Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                        intent = new Intent(this, BookShelfActivity.class);
                        intent.putExtra(Constants.FROM_CUSTUME_USER,
                                UserController.getInstance(mContext).getUserVO());
                        intent.putExtra(Constants.CUSTOME_BOOK_ID,
                                UserController.getInstance(mContext).getUserVO());
                        // CLEAR_TASK together with NEW_TASK clears the existing task, so the
                        // bookshelf starts as the only activity; finish() then ends this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                } else {
                    // More than one institute, or none: the user picks from InstituteListActivity,
                    // which is told through isFromSignIn where it was started from.
                    GlobalDataManager.getInstance().setMultiInstitute(true);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", true);
                    intent = new Intent(mContext, InstituteListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isFromSignIn", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

            } else {
                // A single institute also has its categories inserted here, before the switch
                // below.
                if (serviceResponse.getInstituteList() != null && serviceResponse.getInstituteList().size() == 1) {
                    DBController.getInstance(mContext).getManager().insertCategories(categoryObjList, UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
                }
                if (serviceResponse.getInstituteList() != null && !serviceResponse.getInstituteList().isEmpty()) {
                    // Marks the switch as going to an already saved partner, so the switch reply
                    // only refreshes the token.
                    userPartnerIdExist = true;
                    KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, partnerId);
                }
                else {
                    GlobalDataManager.getInstance().setMultiInstitute(false);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext, UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId", false);
                    DBController.getInstance(mContext).getManager().insertCategories(categoryObjList, UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
                    Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                    intent = new Intent(mContext,
                            BookShelfActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 1001);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }
        } else if (response.getResponseRequestType()
                .equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {

            // Switch reply. For a saved partner, only the token is replaced, in the singleton and
            // in the database row for that partner. For a first selection, the user is inserted,
            // the chosen partner id and name are saved under the server id keys, and
            // addUserPartnerToDatabase runs. That method reads the partner id back from
            // preferences, so these writes must come first.
            SwitchInstituteResponse serviceResponse = (SwitchInstituteResponse) response;
            if (userPartnerIdExist) {
                UserController.getInstance(mContext).getUserVO().setToken(serviceResponse.getUserToken());

                String partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
                if (!partnerId.equals("")) {

                    long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0L);
                    DBController.getInstance(mContext).getManager().updateUserTokenByPartnerID(userId, serviceResponse.getUserToken(), partnerId);
                }
            } else {
                UserController.getInstance(mContext).getUserVO().setToken(serviceResponse.getUserToken());
                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", selectedPartnerId);
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", selectedPartnerName);
                addUserPartnerToDatabase();

            }
            // Both switch outcomes end in the bookshelf, with the current user attached under two
            // extra keys.
            Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
            intent = new Intent(this, BookShelfActivity.class);
            intent.putExtra(Constants.FROM_CUSTUME_USER,
                    UserController.getInstance(mContext).getUserVO());
            intent.putExtra(Constants.CUSTOME_BOOK_ID,
                    UserController.getInstance(mContext).getUserVO());

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 1001);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

            // Category reply. On success the list is kept in categoryObjList for the institute
            // reply and inserted with an empty user type. A failed reply changes nothing beyond
            // the unlocked fields.
            FetchCategoryResponse serviceResponse = (FetchCategoryResponse) response;
            if (serviceResponse.isSuccess()) {

                // Resets the isFetchBookListRequestCalled flag before the categories are stored.
                Utils.insertSharedPreferenceBooleanValue(this, "isFetchBookListRequestCalled", false);

                categoryObjList = serviceResponse.getCategoryObjList();
                DBController.getInstance(mContext).getManager().insertCategories(categoryObjList, UserController.getInstance(mContext).getUserVO().getUserID(), "");
                if (mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
                    // Multi-institute builds continue with the institute fetch using the current
                    // token; its reply comes back to this method.
                    KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(UserController.getInstance(mContext).getUserVO().getToken(), this, 0);

                } else {
                    Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
                    Intent intent = new Intent(this, BookShelfActivity.class);
                    intent.putExtra(Constants.FROM_CUSTUME_USER,
                            UserController.getInstance(mContext).getUserVO());
                    intent.putExtra(Constants.CUSTOME_BOOK_ID,
                            UserController.getInstance(mContext).getUserVO());

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 1001);

                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }
        }
    }

    /**
     * Links the current user to the partner id stored in preferences by walking the stored
     * user-partner records. A No Partner record is updated to the partner, or a record with the
     * current server id and the same partner is adopted. If neither is found, a new record is
     * inserted with a generated id. An empty list from the database leaves everything unchanged.
     */
    private void addUserPartnerToDatabase() {
        Random random = new Random();
        // nextInt(900) yields 0 to 899, so this value is 100 to 999. The candidate id is the
        // current time in milliseconds plus that value, for example t plus 523.
        long userServerID = 100 + random.nextInt(900);
        long userId = System.currentTimeMillis() + userServerID;
        partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerReferenceId", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref", "");
        boolean added = false;
        ArrayList<UserVO> userPartnerDetverailsList = new ArrayList<UserVO>();
        userPartnerDetverailsList = DBController.getInstance(mContext).getManager().getUserPartnerDetailsList();
        if (!userPartnerDetverailsList.isEmpty()) {
            for (int i = 0; i < userPartnerDetverailsList.size(); i++) {
                // The No Partner case matches a record's server id against the current user id,
                // and the partner case matches server id against server id. The first match in
                // list order ends the loop.
                if (!(userPartnerDetverailsList.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserID() && userPartnerDetverailsList.get(i).getUserPartnerID().equals("No Partner"))) {

                    if ((userPartnerDetverailsList.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserServerID() &&
                            userPartnerDetverailsList.get(i).getUserPartnerID().equals(partnerId))) {
                        // Adopting an existing record copies its partner, user and server ids into
                        // the singleton and refreshes the userServerID and userID preferences.
                        UserController.getInstance(mContext).getUserVO().setUserPartnerID(userPartnerDetverailsList.get(i).getUserPartnerID());
                        UserController.getInstance(mContext).getUserVO().setUserID(userPartnerDetverailsList.get(i).getUserID());
                        UserController.getInstance(mContext).getUserVO().setUserServerID(userPartnerDetverailsList.get(i).getUserServerID());
                        com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                        com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerDetverailsList.get(i).getUserID());

                        added = true;
                        break;
                    }
                } else {
                    // Updating a No Partner record writes the partner id to that row with the
                    // current token, and saves the partner under <userID>_userPartnerID.
                    added = true;
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                    DBController.getInstance(mContext).getManager().updateUserPartnerID(partnerId, userPartnerDetverailsList.get(i).getUserServerID(), UserController.getInstance(mContext).getUserVO().getToken());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", userPartnerDetverailsList.get(i).getUserID());
                    break;
                }
            }
            // When no record matched, the generated id becomes the user id, the mapping is saved,
            // and the user is inserted as a new record for this partner.
            if (!added) {
                UserController.getInstance(mContext).getUserVO().setUserServerID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                UserController.getInstance(mContext).getUserVO().setUserID(userId);
                UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey", UserController.getInstance(mContext).getUserVO().getUserServerID());
                com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner", UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID", partnerId);

            }
        }
    }

    /**
     * Handles failed replies. A null exception shows the message for code 400. Category fetch
     * errors read only the first invalid-field entry: code 103 shows the session-expired dialog
     * when auto log-off is on, and otherwise requests a token refresh. Other requests show the
     * message for the first entry's code. In every case the fields are unlocked and the submit
     * button restored.
     */
    @Override
    public void requestErrorOccured(ServiceException e) {
        if (e != null) {
            if (e.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

                if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    // Only the first entry from the map's iterator is used. With several invalid
                    // fields, which one comes first depends on the map type.
                    Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

                        // Passes the current token and the name of the failed request type, with
                        // this activity listening for the reply.
                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter()
                                .refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), this);

                    } else {
                        if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils
                                    .displayToast(
                                            mContext,
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.alert_session_expired),
                                            Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }

            } else {
                if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

                    DialogUtils.displayToast(NewRegistrationActivity.this, Utils.getMessageForError(this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        } else {

            DialogUtils.displayToast(NewRegistrationActivity.this, Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);

        }

        // Runs even when a token refresh has just been started, so the form stays usable while
        // that call is pending.
        setStateOfEditText(true);
        _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button)
        );
        _registrationconbtnsubmit.setEnabled(true);


    }

    /**
     * Shows an OK dialog. Confirming logs the user out by server id in the database and starts the
     * launcher activity. The new View serves only as the dialog's argument.
     */
    private void showSessionExpiredAlert() {
        View viewDialog = new View(mContext);
        DialogUtils.showOKAlert(viewDialog, 1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View v) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(mContext);
                    }
                }
        );
    }

    /**
     * Locks or unlocks only the four text fields; the checkbox, preview toggles and submit button
     * are handled elsewhere.
     */
    private void setStateOfEditText(boolean value) {
        _edtUserName.setEnabled(value);
        _edtUserEmailID.setEnabled(value);
        _edtUserNewPassword.setEnabled(value);
        _edtUserConfirmPassword.setEnabled(value);
    }

    /**
     * V2 builds open the Brainspring or standard login screen with CLEAR_TOP and a fade, then
     * finish this one. Other builds only call finish(), because the intent is still null there,
     * which returns to the activity below in the back stack.
     */
    public void openLoginActivity() {
        Intent intent = null;
        if (mContext.getResources().getBoolean(
                R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                intent = new Intent(this, BrainspringLogin.class);
            } else {
                intent = new Intent(this, NewLoginScreen.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            finish();
        }
    }

    /**
     * Opens LinkWebViewPlayer for the given path with orientation unlocked, adds NEW_TASK, and
     * plays a zoom-in enter animation with no exit animation. This activity stays open underneath.
     */
    private void openWebViewLink(String linkPath) {
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", linkPath);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in, 0);
    }


    /**
     * Default links, used when no custom URLs are set. The privacy and terms labels are found in
     * the full text with indexOf and each gets a span. At tap time the target URL comes from the
     * first matching client flag, with privacy_policy_url and terms_condition_url as the fallback.
     * Castle builds use their own full text and terms label.
     */
    private void setPrivacyPolicyWordClickable() {
        String htmltext = getResources().getString(R.string.Privacy_Policy_text);
        if (getResources().getBoolean(R.bool.is_castle_client)) {
            htmltext = getResources().getString(R.string.Privacy_Policy_text_castle);
        }
        SpannableString spannableString = new SpannableString(htmltext);

        // updateDrawState sets only the colour and does not call super, so these links are not
        // underlined, unlike the custom-URL links above.
        ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    ds.setColor(getResources().getColor(R.color.sadan_privacy_hyperlink_color));
                } else {
                    ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                }
            }

            @Override
            public void onClick(View view) {
                if (mContext.getResources().getBoolean(R.bool.is_oncology_rehab)) {
                    openWebViewLink("https://www.client-one.example/privacy-policy.html");
                } else if (mContext.getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    openWebViewLink("https://client-two.example/privacy-policy/");
                } else if (mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    openWebViewLink("https://www.client-three.example/privacy-policy");
                } else if (mContext.getResources().getBoolean(R.bool.is_vivlia)) {
                    openWebViewLink(getResources().getString(R.string.privacy_url_vivlia));

                } else if (mContext.getResources().getBoolean(R.bool.is_ARC)) {
                    openWebViewLink(getResources().getString(R.string.privacy_policy_url_ARC));
                } else if (mContext.getResources().getBoolean(R.bool.is_ETA)) {
                    openWebViewLink(getResources().getString(R.string.privacy_policy_url_ETA));
                } else if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {
                    openWebViewLink("https://client-four.example/privacy-policy/ ");
                } else if (mContext.getResources().getBoolean(R.bool.is_WSET_client)) {
                    openWebViewLink("https://www.client-five.example/privacy-and-cookie-policy/privacy-policy-ereader-app ");
                } else if (mContext.getResources().getBoolean(R.bool.is_ESE_client)) {
                    openWebViewLink("https://client-six.example/privacypolicy/");
                } else if (mContext.getResources().getBoolean(R.bool.is_BH365_client)) {
                    openWebViewLink("https://client-seven.example/privacy-policy/ ");
                } else {
                    openWebViewLink(getResources().getString(R.string.privacy_policy_url));
                }
            }
        };

        ClickableSpan clickableTermsSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    ds.setColor(getResources().getColor(R.color.sadan_privacy_hyperlink_color));
                } else {
                    ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                }
            }

            @Override
            public void onClick(View view) {
                if (mContext.getResources().getBoolean(R.bool.is_oncology_rehab)) {
                    openWebViewLink("https://www.client-one.example/terms--conditions.html");
                } else if (mContext.getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    openWebViewLink("https://client-two.example/privacy-policy/");
                } else if (mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    openWebViewLink("https://www.client-three.example/terms-of-use");
                } else if (mContext.getResources().getBoolean(R.bool.is_vivlia)) {
                    openWebViewLink(getResources().getString(R.string.privacy_url_vivlia));
                } else if (mContext.getResources().getBoolean(R.bool.is_ARC)) {
                    openWebViewLink(getResources().getString(R.string.terms_condition_url_ARC));
                } else if (mContext.getResources().getBoolean(R.bool.is_ETA)) {
                    openWebViewLink(getResources().getString(R.string.terms_condition_url_ETA));
                } else if (mContext.getResources().getBoolean(R.bool.is_castle_client)) {
                    openWebViewLink("https://client-four.example/online-license-agreement/ ");
                } else if (mContext.getResources().getBoolean(R.bool.is_WSET_client)) {
                    openWebViewLink(" https://www.client-five.example/privacy-and-cookie-policy/terms-and-conditions-ereader-app");
                } else if (mContext.getResources().getBoolean(R.bool.is_ESE_client)) {
                    openWebViewLink("https://client-six.example/privacypolicy/");
                } else if (mContext.getResources().getBoolean(R.bool.is_BH365_client)) {
                    openWebViewLink("https://client-seven.example/terms-conditions/ ");
                } else {
                    openWebViewLink(getResources().getString(R.string.terms_condition_url));
                }
            }
        };
        String privacypolicy = getResources().getString(R.string.privacy_policy_profile);
        // Both labels must occur in the full text, because indexOf returns -1 for a missing label
        // and setSpan then throws IndexOutOfBoundsException. Only the first occurrence of each
        // label is linked.
        int startClickablePrivacy = htmltext.indexOf(privacypolicy);
        spannableString.setSpan(clickablePrivacyPolicy,
                startClickablePrivacy,
                startClickablePrivacy + privacypolicy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String termsnCondition = getResources().getString(R.string.Terms_and_Condition);
        if (getResources().getBoolean(R.bool.is_castle_client)) {
            termsnCondition = getResources().getString(R.string.Terms_and_Condition_castle);
        }
        int startClickableTerms = htmltext.indexOf(termsnCondition);
        spannableString.setSpan(clickableTermsSpan,
                startClickableTerms,
                startClickableTerms + termsnCondition.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        _privacyTermsText.setText(spannableString);
        _privacyTermsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets text direction and gravity for one field from the stored locale. The codes ar, dr, fa,
     * ur and hb give any-RTL direction, view-start alignment and END gravity. Anything else,
     * including an empty value, gives LTR and START. For name and email, this call overrides the
     * START gravity set just before it, so the order matters.
     */
    private void setEditTextDirection(EditText editText) {

        String language = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        if (language.equalsIgnoreCase("ar")
                || language.equalsIgnoreCase("dr")
                || language.equalsIgnoreCase("fa")
                || language.equalsIgnoreCase("ur")
                || language.equalsIgnoreCase("hb")) {
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setGravity(Gravity.END);

        } else {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            editText.setGravity(Gravity.START);
        }

    }

}
