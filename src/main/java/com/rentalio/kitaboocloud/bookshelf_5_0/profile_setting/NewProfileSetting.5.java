package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.ManageDeviceStatusActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.Locale;

/**
 * Profile and settings screen. It switches between the profile, edit, picture and password panels
 * by toggling view visibility, and opens client-specific web links.
 */
public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {

    private TextView mBack, mAboutUs, mPrivacyPolicy, mTermsAndCondition, mLegal, mCookieInfo, mContactUS, mTxtProfile, mVersiontxt, mLogoutBtn, mDisplaynametxt, mNameDisplayText, mchangeCoverpic, mLastnametxt, mLastnametxtUser, mPreview, msaveclick, mChangepassword, mchangeCover;
    private TextView mManageDeviceStatus, changeInstitute, mCameraIcon, mProfilesettingUser;
    private Button mEditprofilesave, mEditprofilecancel, mSaveButton, mCancel;
    private EditText mFirstnameEdttxt, mLastnameEdttxt;
    private TextView mEmailIdtxt;
    private TextView tv_registernow, tv_signin;
    private TextView mAcepSupport, mSupportlibrary, tvHelpTour;
    private LinearLayout mprofilesetting, lin_newUserornot;
    private RelativeLayout mUserdetailslayout;
    private ScrollView mChangepasswordMainContainer;
    private RelativeLayout mProfileSettingChangePasswordContainer;
    private TextView mTxtSelectlang;
    private RelativeLayout mUpdatepic, mMainContainer, mLogOutcontainer, languageRelativeLayout;
    private CircleImageView mProfileSettingPic, mProfileSettingPic_1, mNewprofilepic;

    private EditText mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew;
    private String mWebURL = "";
    private Boolean mClickonCoverpicChange = false;
    private Context mContext;
    private AlertDialog languageChangeDialog;
    private String privacyPolicyAvailability, termsAndConditionsAvailability;
    private boolean _isPasswordVisible;
    Locale mLocale;
    private boolean isReaderOpen;
    private boolean isBookshelfOpen;
    private boolean isSaveButtonClick;

    boolean trialUser;

    /**
     * Shows or hides the new-password text to match _isPasswordVisible, and updates the preview
     * label to match.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            // An empty field keeps the plain text class. The transformation method set next still
            // masks whatever is typed later.
            if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0) {
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            mProfileSettingChangePasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);

        }

        // The cursor goes back to the end after the input type change, but only when there is text
        // to place it after.
        if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0) {
            mProfileSettingChangePasswordNew.setSelection(mProfileSettingChangePasswordNew.getText().length());
        }
    }

    /**
     * Applies the language to this activity's resources and saves the raw code. The raw code is
     * saved even when it is "zh_TW".
     */
    private void setLocale(String lang) {
        // A plain new Locale("zh_TW") would treat the whole string as a language code. The
        // constant gives language zh with country TW.
        if(lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            mLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The choice is written to the live resources and also saved under "locale", so later
        // launches can restore it.
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to "kl" and 1 to "da". Any other position is ignored and leaves the
        // previous language in place. The position is stored as a string.
        switch (position) {
            case 0:
                setLocale("kl");
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "position", "0");
                // setLocale has already saved this same locale value, so this write repeats it.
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
     * Re-applies the chosen locale, then refreshes the labels and sign-out text, which vary by
     * client flag.
     */
    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change would bring back the device locale. The chosen locale is
        // put back before the labels below are reloaded by resource id.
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

            // For these clients the sign-out area changes only when the activity was started with
            // extras. Without extras the current visibility stays as it is.
            if(getIntent().getExtras() != null) {

                if (isReaderOpen) {

                    mLogOutcontainer.setVisibility(View.VISIBLE);
                    lin_newUserornot.setVisibility(View.GONE);

                    // Logged-in and trial users see the register label on this button, and
                    // everyone else sees sign out.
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
            // Example: with version_txt "Version", app version "5.0" and SDK version "2.1", the
            // text reads "Version 5.0 (2.1)". Other builds drop the part in brackets.
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name) + " (" + getResources().getString(R.string.app_version_name_SDK) + ")");
        } else {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getResources().getString(R.string.app_version_name));
        }

        // This label may be absent from some layouts, so it is updated only when it exists.
        if(mTxtSelectlang != null)
        mTxtSelectlang.setText(R.string.language);


    }



    /**
     * onClick runs three independent checks: the sign-in and register links, the help tour, and
     * then two separate if/else chains. A view can be handled by more than one of them.
     */
    @Override
    public void onClick(View v) {


        // Both portal links act only when the bookshelf is open and the user is logged in or on
        // trial. Otherwise the tap does nothing.
        if(v.getId() == R.id.tv_signin){

           if(isBookshelfOpen && (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn() || trialUser)){
               UserController userController = UserController.getInstance(mContext);
               String tokenId = userController.getUserVO().getToken();
               // The user's token is sent in the query string. Only the status value differs
               // between sign-in and register.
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
        // Result code 0 is RESULT_CANCELED. The caller has to look for the SHOW_HELP_SCREEN extra,
        // not the result code, to know the help screen was asked for.
        if (v.getId() == R.id.tvHelpTour) {
            GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
            Intent intent = new Intent();
            intent.putExtra("SHOW_HELP_SCREEN", "SHOW");
            setResult(0, intent);
            finish();
        }
        if (v == mChangepassword) {

            // For this client, password changes open an external login page in the browser, and
            // the in-app panel is never shown.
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
            startActivity(new Intent(this, ManageDeviceStatusActivity.class));
        } else if (v == languageRelativeLayout) {
            // With the reader open, the user must first confirm in an alert. Otherwise the dialog
            // built earlier is shown straight away, so it has to exist before this tap.
            if (isReaderOpen) {
                showLanguageChangeAlertDialog();
            } else {

                languageChangeDialog.show();
            }

        } else if (v == mBack || v == mCancel || v == mEditprofilecancel) {
            // Back is handled first, and the visibility changes follow. The worldbook check comes
            // last, so it overrides the mCancel change.
            onBackPressed();
            if (v == mCancel) {
                mchangeCoverpic.setVisibility(View.VISIBLE);
            }
            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                mchangeCoverpic.setVisibility(View.GONE);
            }

        } else if (v == mPreview) {
            // The flag is flipped before the toggle runs, so the toggle acts on the new state.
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

            // These labels are updated from the edit fields before the online and empty checks.
            // They change even when the save is then refused.
            mDisplaynametxt.setText(mFirstnameEdttxt.getText().toString());//first name display at save button
            mNameDisplayText.setText(mFirstnameEdttxt.getText().toString());//first name display at username format
            mLastnametxt.setText(mLastnameEdttxt.getText().toString());//last name display at username
            mLastnametxtUser.setText(mLastnameEdttxt.getText().toString());
            // Offline, the edit panel is shown again with msaveclick visible, and a no-internet
            // alert appears. Nothing is sent.
            if (Utils.isOnline(this)) {
                // replaceAll removes only plain spaces, but trim also strips tabs and other
                // whitespace. A name of only tabs passes this check, fails the next one, and gets
                // the alert below. A name of only spaces fails here and falls to the else branch.
                if (mFirstnameEdttxt!= null && !mFirstnameEdttxt.getText().toString().replaceAll(" ","").isEmpty()) {
                    if (mFirstnameEdttxt.getText().toString().trim().length() > 0) {
                        // The flag is set only on the path that actually starts the upload
                        // service.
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
            // The current, new and confirmation fields are all passed in. Checking them is left to
            // clickResetPassSaveBtn.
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
            // The default link comes from the availability string. The client flags below replace
            // it for their builds.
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
                    // If no app can handle the mail intent, the tap does nothing.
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



        // This chain is separate from the one above, so a tap on mchangeCover matches twice. It
        // first switches to the picture panel, then starts capture here with the cover flag set to
        // true.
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
                // The button is disabled during the request and turned back on after 3000 ms,
                // whether or not a response has arrived.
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




}
