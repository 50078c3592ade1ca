package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.reflect.Field;

public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController,
        IServiceResponseListener, AdapterView.OnItemSelectedListener {
    String[] language;
    Typeface mTypeface;
    private TextView mBack, mSignOutIcon, mchangeCover, msaveclick, mChangepassword, mPrivacyPolicy, mTermsAndCondition, mAboutUs, mPreview;
    private TextView mCamera, mCameraIcon, mchangeCoverpic, mUpdateProfilepic, mLegal, mCookieInfo, mContactUS;
    private TextView mVersiontxt, mEmailIdtxt, mEditProfileEmailtxt, mProfilesettingUser, mDisplaynametxt, mNameDisplayText, mLastnametxt;
    private TextView mLastnametxtUser, mResetPassword, mSupportlibrary, userGeneratedReport;
    private TextView mAcepSupport;
    private TextView mManageDeviceStatus;
    private TextView mTxtSelectlang, mTxtProfile, mTxtfirstName, mTxtlastName, selectedLangTextView, txtSelectlang, langDropDownTextView, langLeftTextView;
    private Button mSaveButton, mEditprofilesave, mEditprofilecancel;
    private Button mCancel;
    private ImageView mCoverPic;
    private EditText mFirstnameEdttxt;
    private EditText mLastnameEdttxt;
    private boolean _isPasswordVisible;
    private RelativeLayout rlFirstName, rlLastName, mName_Email, mEmail_name;
    private RelativeLayout mMainContainer, mTopContainer, languageRelativeLayout;
    private RelativeLayout mUpdatepic;
    private RelativeLayout mUserdetailslayout;
    private TextView mLogoutBtn;
    private RelativeLayout mLogOutcontainer;
    private LinearLayout bottom_info_layout, bottom_info_layout_wset, bottom_info_layout_islamic, lin_newUserornot;
    private View mGradientView;
    private Spinner mSpinner;
    private ScrollView mChangepasswordMainContainer;
    private LinearLayout mNew_pass_container;
    private CircleImageView mProfileSettingPic, mProfileSettingPic_1;
    private EditText mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew;
    private RelativeLayout mProfileSettingChangePasswordContainer;
    private ProgressBar userDataProgress;
    private boolean isBookshelfOpen;
    private LinearLayout mprofilesetting, mInformationContainer, mInfoContainer, mAcepSupportLayout, mSupportLayout;
    private RelativeLayout mLegalInfoLayout;
    private View dividerview1, dividerview2, mSpinnerLine;
    private CircleImageView mNewprofilepic;
    private ArrayAdapter mArrayadapter;
    private Context mContext;
    private String privacyPolicyAvailability;
    private String termsAndConditionsAvailability;
    private TextView tvHelpTour;
    private TextView changeInstitute, instituteLogo, instituteName, textInstitute;
    private TextView tv_registernow, tv_signin;
    boolean trialUser;

    /**
     * Builds the profile screen: binds every view, applies client flags from boolean resources,
     * fills in user data and sets click handlers. mContext and language must be set before this
     * runs, because mContext is read for preferences and flags, and language feeds the spinner
     * adapter.
     */
    private void initView() {
        bottom_info_layout_wset = (LinearLayout) findViewById(R.id.bottom_info_layout_wset);
        bottom_info_layout_islamic = (LinearLayout) findViewById(R.id.bottom_info_layout_islamic);
        bottom_info_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        rlFirstName = (RelativeLayout) findViewById(R.id.rlFirstName);
        AccessibilityController.setViewAccessibility(rlFirstName);

        rlLastName = (RelativeLayout) findViewById(R.id.rlLastName);
        AccessibilityController.setViewAccessibility(rlLastName);

        // An empty default means that with no stored locale none of the locale checks below match,
        // so only the Arabic and Hebrew checks can pick the Arabic icon font.
        final String selectedLocale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs",
                "locale", "");
        // This is the icon font for glyph labels such as back, camera and edit. mTypeface, set
        // just below, is the text font. The two are separate: icon views get typeface, and labels
        // get mTypeface.
        Typeface typeface;
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this) || selectedLocale.equalsIgnoreCase("dr")
                || selectedLocale.equalsIgnoreCase("ur") || selectedLocale.equalsIgnoreCase("fa")) {
            typeface = Typefaces.get(this, getResources().
                    getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
        } else {
            typeface = Typefaces.get(this, getResources().
                    getString(R.string.kitaboo_bookshelf_font_file_name));
        }
        // The first matching flag wins, so a build with is_native_english set never uses the
        // castle font, even if is_castle_client is also true.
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
        // This is read before the Britannica and Hong Kong branches below, which hide change
        // password and the edit cover icon for trial users and swap the logout row for the sign in
        // and register row.
        SharedPreferences prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        trialUser = prefs.getBoolean("trialUser", false);
        mchangeCoverpic.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mUpdateProfilepic.setWidth(80);
            mUpdateProfilepic.setMaxLines(1);
            mUpdateProfilepic.setEllipsize(TextUtils.TruncateAt.END);
        }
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
        // The help tour flag below overrides this visibility choice, so only
        // help_tour_feature_enable decides whether the view shows in the end.
        if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP)) {
            tvHelpTour.setVisibility(View.GONE);
        } else {
            tvHelpTour.setVisibility(View.VISIBLE);
        }
        // The listener is attached here and again further down. Setting it a second time only
        // replaces the same listener.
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

        // This repeats the lookup a few lines above and gives the same view.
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
        // The report view and progress bar are looked up only when this flag is set. Otherwise
        // they stay null, and code that uses them must check the same flag first.
        if (mContext.getResources().getBoolean(R.bool.show_user_generated_report)) {
            userGeneratedReport = (TextView) findViewById(R.id.UserGeneratedReport);
            userDataProgress = (ProgressBar) findViewById(R.id.userDataProgress);
            userGeneratedReport.setTypeface(mTypeface, Typeface.NORMAL);
            userGeneratedReport.setVisibility(View.VISIBLE);
            // The underline takes the change password view's paint flags as its base, not this
            // view's own flags.
            userGeneratedReport.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Color.parseColor throws IllegalArgumentException on a malformed theme color, and
            // nothing here catches it.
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
        // For this client, INVISIBLE keeps the row's space so the layout does not shift. Other
        // clients collapse it with GONE.
        if (getResources().getBoolean(R.bool.is_buddlewriter)) {
            mManageDeviceStatus.setVisibility(getResources().getBoolean(R.bool.active_manage_session) ? View.VISIBLE : View.INVISIBLE);
        } else {
            mManageDeviceStatus.setVisibility(getResources().getBoolean(R.bool.active_manage_session) ? View.VISIBLE : View.GONE);
        }
        // The Britannica Hong Kong branch below can override this visibility based on trial
        // status.
        if (!getResources().getBoolean(R.bool.show_change_password)) {
            mChangepassword.setVisibility(View.GONE);
        } else {
            mChangepassword.setVisibility(View.VISIBLE);
        }
        mLogoutBtn = (TextView) findViewById(R.id.btnLogOut);
        // For Britannica Hong Kong the logout text is not set here, so it keeps whatever the
        // layout defines.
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
        // isBookshelfOpen is only a field read at this point, so whatever value it has when
        // initView runs decides whether this block applies. With no intent extras the logout row
        // keeps its layout visibility.
        if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
            if (getIntent().getExtras() != null) {
                if (isBookshelfOpen) {
                    boolean isUserLoggedIn = GlobalDataManager.getInstance().isUserLoggedIn();
                    // Logged in and trial users see the sign in and register row in place of
                    // logout.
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

        // The islamic branch does not bind mPrivacyPolicy or mTermsAndCondition. They are bound in
        // the later blocks, which must stay before their first use.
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

        // Re-binds terms for TDEE and islamic builds. For islamic builds this is the first
        // binding, and without it the next line would throw on null.
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mTermsAndCondition = (TextView) findViewById(R.id.terms_tdee);
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mTermsAndCondition = (TextView) findViewById(R.id.terms_islamic);
        }

        AccessibilityController.setViewAccessibility(mTermsAndCondition);
        mTermsAndCondition.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Change password and manage device take their underline base from the terms view's paint
        // flags.
        mChangepassword.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mManageDeviceStatus.setPaintFlags(mTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Second half of the islamic binding. mPrivacyPolicy is null here for islamic builds until
        // this runs.
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_tdee);
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_islamic);
        }
        AccessibilityController.setViewAccessibility(mPrivacyPolicy);
        mPrivacyPolicy.setPaintFlags(mPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        msaveclick = (TextView) findViewById(R.id.saveclick);
        mSpinnerLine = (View) findViewById(R.id.spinnerLine);
        mSaveButton = (Button) findViewById(R.id.save);
        msaveclick.setTypeface(typeface);
        msaveclick.setAllCaps(false);
        // This is a glyph code in the icon typeface set just above, not a visible word.
        msaveclick.setText("s");
        mPreview = (TextView) findViewById(R.id.preview_icon);
        mPreview = (TextView) findViewById(R.id.preview_icon);
        // Under TalkBack this node is reported as not clickable and only focusable. The content
        // description is refreshed on each node init, so it follows the current _isPasswordVisible
        // state.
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
        mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
        mUserdetailslayout = (RelativeLayout) findViewById(R.id.user_details_layout);
        // Same pattern as the preview icon: clicks are hidden from accessibility and a fixed
        // spoken description is applied.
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
        // This sets the background drawable's level, which affects level-aware drawables such as
        // clip or level-list drawables. Levels run from 0 to 10000, so 3200 is 32% of the range.
        mUpdatepic.getBackground().setLevel(3200);

        mAcepSupport = (TextView) findViewById(R.id.acepSupport);
        mAcepSupport.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAcepSupportLayout = (LinearLayout) findViewById(R.id.acepSupportLayout);
        mSupportLayout = (LinearLayout) findViewById(R.id.supportLayout);
        mAcepSupport.setOnClickListener(this);
        mSupportlibrary = (TextView) findViewById(R.id.supportlibrary);
        // The underline takes the ACEP support view's flags as its base.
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
        // NFHS hides several links on phones and a slightly different set on tablets. On phones
        // the username container gets a fixed 30 px start margin, and the divider is bound early
        // so it can be hidden.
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
            dividerview1 = (View) findViewById(R.id.or);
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
        // Glyph codes drawn in the icon typeface. The islamic build uses a different code point
        // for the same slot.
        if (getResources().getBoolean(R.bool.is_islamic_publication))
            langLeftTextView.setText("\u2c6d");
        else
            langLeftTextView.setText("Ü");
        langDropDownTextView.setTypeface(typeface);
        // This is a glyph in the icon typeface.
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

        dividerview1 = (View) findViewById(R.id.or);
        dividerview2 = findViewById(R.id.and);
        mName_Email = (RelativeLayout) findViewById(R.id.name_email);
        mEmail_name = (RelativeLayout) findViewById(R.id.email_name);
        if (!getResources().getBoolean(R.bool.name_and_email_visibile)) {
            mName_Email.setVisibility(View.GONE);
        } else {
            mName_Email.setVisibility(View.VISIBLE);
        }
        // Anubis shows the email-first layout and always hides the name-first one, overriding the
        // name_and_email_visibile flag above.
        if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mEmail_name.setVisibility(View.VISIBLE);
            mName_Email.setVisibility(View.GONE);
        } else {
            mEmail_name.setVisibility(View.GONE);
        }
        // Text direction for inputs and hints follows the app's RTL handling. This must run after
        // the views are bound.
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
        if (isMobileDevice) {
            setProfileDataDirection(mProfileSettingPic, mProfileSettingPic_1);
        }
        // Setting the adapter and then calling setSelection can fire onItemSelected, so this
        // listener must be attached before that happens.
        mSpinner.setOnItemSelectedListener(this);
        // Create an ArrayAdapter using the string array and a default spinner layout
        mArrayadapter = new ArrayAdapter<String>(this, R.layout.spinner_item, language);

        mArrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mArrayadapter);
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            // Integer.parseInt throws NumberFormatException when no position is stored, because
            // the default is an empty string. A stored index outside the adapter's range is also
            // not guarded here.
            String spinner_text = Utils.getSharedPreferenceStringValue(this, "myPrefs", "position", "");
            mSpinner.setSelection(Integer.parseInt(spinner_text));
        }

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
        // As with manage device status, buddlewriter keeps the row's space with INVISIBLE, while
        // other clients use GONE.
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
        // The Bronzeville branch skips several views that the else branch styles, such as manage
        // device status and the last name fields. Those views keep their layout fonts.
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
        // Applied to every client. The hftp block that follows then switches selected views to
        // bold, so it must stay after these NORMAL calls.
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
        // The change password done control starts disabled at half alpha.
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
        // Registers this activity for profile picture status callbacks from the user object.
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
        // Applies the custom cursor drawable to the name fields through the hidden TextView field
        try {
            // Reflection on a private TextView field. If the field is missing or blocked, the
            // exception is swallowed and the default cursor stays in place.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mFirstnameEdttxt, R.drawable.cursor);
            f.set(mLastnameEdttxt, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        // NFHS calls firstName.equalsIgnoreCase below, so it throws if the first name is null. The
        // other paths pass possibly-null names to setText.
        String firstName = UserController.getInstance(this).getUserVO().getFirstName();
        String lastName = UserController.getInstance(this).getUserVO().getLastName();
        String userName = UserController.getInstance(this).getUserVO().getUserName();
        String email = UserController.getInstance(this).getUserVO().getEMail();
        setTheme();

        // With no username, only the email label is cleared. The edit profile email label keeps
        // its layout text.
        if (userName != null && !userName.isEmpty()) {
            mEditProfileEmailtxt.setText(userName);
            mEmailIdtxt.setText(userName);
        } else {
            mEmailIdtxt.setText("");
        }
        if (getResources().getBoolean(R.bool.is_NFHS_client)) {
            // For this fixed sample account only the first name is shown. Other NFHS users see
            // "first last".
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
        mProfileSettingPic.setImageResource(android.R.color.transparent);
        // The user ID is turned into a string with + "". The last argument differs between the two
        // images: false here and true for _1.
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);


        // A missing or malformed theme border color is ignored, and the borders keep their
        // defaults.
        try {
            mProfileSettingPic_1.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
            mNewprofilepic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));

        } catch (Exception e) {
        }

        mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);

        // Each line calls getUserSettings separately. Either URL may be null or empty, and that
        // decides which legal links and dividers appear below.
        privacyPolicyAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();
        // Both links show with both dividers. Branch order matters: when only the privacy URL is
        // present, the next branch handles it, and NFHS keeps its earlier hidden state for the
        // privacy link.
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
        // A null theme skips this, but the theme was already read without a null check for the
        // report link when show_user_generated_report is set.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            mChangepasswordMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getBackground()));
        }
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getBoolean(R.bool.is_AAO)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
            mAcepSupport.setText(getResources().getString(R.string.contact_us));
        } else {
            mAcepSupportLayout.setVisibility(View.GONE);
        }

        // Only ever set to VISIBLE here. For other clients the support layout keeps its layout
        // visibility.
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mSupportLayout.setVisibility(View.VISIBLE);
        }

        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
        changeInstitute = (TextView) findViewById(R.id.changeInstitute);
        instituteLogo = (TextView) findViewById(R.id.instituteLogo);
        instituteName = (TextView) findViewById(R.id.instituteName);
        textInstitute = (TextView) findViewById(R.id.textInstitute);
        // The institute views are hidden for single-institute builds, but their text and the
        // institute name are still set below.
        if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
            changeInstitute.setVisibility(View.GONE);
            instituteLogo.setVisibility(View.GONE);
            instituteName.setVisibility(View.GONE);
            textInstitute.setVisibility(View.GONE);
        }
        textInstitute.setText(mContext.getResources().getString(R.string.institute));
        changeInstitute.setText(mContext.getResources().getString(R.string.mobile_profile_setting_change_btn_text));

        setInstituteName();
        // Institute name alignment follows the Arabic and Hebrew checks only, not the dr, ur and
        // fa locale check used for the icon font.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            instituteName.setGravity(Gravity.RIGHT | Gravity.END);
        } else {
            instituteName.setGravity(Gravity.LEFT | Gravity.START);
        }

        // A glyph code in the icon typeface.
        instituteLogo.setText("\u0295");
        instituteLogo.setTypeface(typeface);

        changeInstitute.setOnClickListener(this);
    }

}
