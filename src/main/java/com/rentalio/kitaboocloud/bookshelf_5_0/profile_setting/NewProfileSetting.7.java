package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile/settings screen: builds its texts per client flavour, shows and refreshes the profile
 * picture, and runs sign-out or the trial registration hand-off.
 */
public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {


    private Button mSaveButton;

    private TextView mTermsAndCondition;

    private LinearLayout lin_newUserornot;

    private TextView mLogoutBtn;
    private RelativeLayout  mLogOutcontainer;

    private TextView mManageDeviceStatus;
    private TextView mPrivacyPolicy;
    private TextView mVersiontxt;
    private TextView mChangepassword;

    private TextView mTxtSelectlang;

    private TextView mTxtProfile;

    private Context mContext;


    private CameraGallery mCameraGallery;

    private GoogleSignInClient mGoogleSignInClient;

    private CircleImageView mProfileSettingPic;

    private CircleImageView mProfileSettingPic_1;

    private CircleImageView mNewprofilepic;

    private TextView mUpdateProfilepic;

    private TextView tvHelpTour;
    private TextView mTxtfirstName;

    private TextView mAboutUs;
    private TextView mTxtlastName;

    private String kitabooanalytic;

    private boolean isReaderOpen;

    private boolean isBookshelfOpen;

    private long currentOpenedBookID;



    private boolean isSaveButtonClick;
    private String isNfhsLogin;

    boolean trialUser;



    /**
     * Callback for a profile picture upload. On success the save confirmation shows at most once
     * per Save click, because the flag is reset here; on failure the previous picture is restored.
     */
    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> map) {

        if (status) {
            if (isSaveButtonClick) {
                showOkDialog();
                isSaveButtonClick = false;
            }
            // On success the local copy is removed with true; on failure it is removed with false
            // and the previous picture restored. Either way the views below are then redrawn from
            // the current user record.
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true);
            // An empty profile picture path falls back to the bundled default avatar instead of
            // loading an empty image.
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

                // Only the session-expired code raises the alert; other failure codes leave the
                // restored picture in place with no message. A null map also shows no alert.
                if (map.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert();

                }
            }
        }
        // These three views are reloaded from the user record after both branches, so they match
        // the stored picture even after a failed upload restored the old one.
        mProfileSettingPic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mNewprofilepic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
        setUserName();
    }

    private void showSessionExpiredAlert() {
        // The global session-expired flag is set before the alert shows, so it holds even if the
        // user never taps OK.
        GlobalDataManager.getInstance().setSessionExpired(true);
        com.rentalio.commons.utils.DialogUtils.showOKAlert(new View(this), 1, this,
                getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired),
                new com.rentalio.commons.listener.OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                        // On OK the user is logged out in the database before the launcher starts,
                        // so the launcher does not find a live session.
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
        // Permission results go on to the camera/gallery helper, which requested them.
        // mCameraGallery must be set by the time any permission result arrives.
        mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
    }

    /**
     * Set default string resources for whole UI components
     */
    private void setTextStrings() {

        mAboutUs.setText(R.string.AboutUs);
        tvHelpTour.setText(R.string.help_tour);

        // Academic builds only retitle the profile header; every other label below, including the
        // sign-out text, is set only in the non-academic branch.
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {

            mTxtProfile.setText(getResources().getString(R.string.profile_setting_app_info));

        } else {

            mChangepassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTxtProfile.setText(R.string.profile_setting_text_profile);
            // For the two Britannica flavours, the sign-out row is shown and its text chosen only
            // when the screen has extras and isReaderOpen is true; otherwise the row keeps its
            // layout text.
            if (getResources().getBoolean(R.bool.is_Britannica_client) || getResources().getBoolean(R.bool.is_BritannicaHongkong_client)) {
                if (getIntent().getExtras() != null) {
                    if (isReaderOpen) {
                        mLogOutcontainer.setVisibility(View.VISIBLE);
                        lin_newUserornot.setVisibility(View.GONE);
                        // Logged-in or trial users see "Register now" in place of sign-out, and
                        // openLogOutDialog switches to the registration flow on that label.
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
            // Saved locale, with "" when none is stored; "" matches no branch here, so the default
            // terms label is used.
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

            if (getResources().getBoolean(R.bool.is_islamic_publication) && language.equalsIgnoreCase("en")) {

                mTermsAndCondition.setText("Terms of Use");
            } else {
                mTermsAndCondition.setText(R.string.terms_conditon);
            }
            // The castle client label replaces whatever terms text was set just above, so this
            // check must stay after it.
            if (getResources().getBoolean(R.bool.is_castle_client))
                mTermsAndCondition.setText(getResources().getString(R.string.online_licence_agreement));


            mUpdateProfilepic.setText(R.string.update_profile_text);
            mTxtfirstName.setText(R.string.registration_first_name_text);
            mTxtlastName.setText(R.string.registration_last_name_text);
            mSaveButton.setText(R.string.Savebtn);

        }
        // This label may be absent from the layout, hence the null check.
        if (mTxtSelectlang != null)
            mTxtSelectlang.setText(R.string.language);
    }


    /**
     * Asks for sign-out confirmation, or opens the registration page for trial users.
     */
    public void openLogOutDialog(View view) {

        // The confirmation dialog is shown unless the app is the Britannica client, or the Hong
        // Kong client with the button reading "Register Now". That literal compare works only when
        // the displayed string is exactly this English text.
        if (!(getResources().getBoolean(R.bool.is_Britannica_client) || (getResources().getBoolean(R.bool.is_BritannicaHongkong_client) && mLogoutBtn.getText().equals("Register Now")))) {

            DialogUtils.showAlertWithBoldTitle(new View(this), this,
                    getResources().getString(R.string.signout_title),
                    getResources().getString(R.string.signout_message),
                    getResources().getString(com.rentalio.kitaboo.constants.R.string.sign_out_ok_text),
                    getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object o) {

                            // Sign-out order: tell the server to deregister the push token and
                            // delete the device session, sign out of Google, stop downloads, then
                            // clear local user state and move to the login screen for this
                            // flavour.
                            boolean isDeregisterDevice = isReaderOpen;
                            String gcmid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "GCMToken", "gcmId", "");
                            String uuid = com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(mContext, "UUIDManageDevice", "Login_UUID", "");
                            // Both server calls report back to this activity through
                            // IServiceResponseListener, so mContext must be this activity for the
                            // casts to hold.
                            KitabooServiceAPI.getObject().getServiceAdapter().deregisterDevice(gcmid, UserController.getInstance(mContext).getUserVO().getToken(),
                                    (IServiceResponseListener) mContext);
                            KitabooServiceAPI.getObject().getServiceAdapter().callDeleteSession(uuid, UserController.getInstance(mContext).getUserVO().getToken(),
                                    (IServiceResponseListener) mContext);


                            // The options must match those used at Google sign-in for the client
                            // built here to sign out the same account.
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().
                                    requestIdToken(getString(R.string.default_client_id)).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails")).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos")).
                                    requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters")).build();
                            mGoogleSignInClient = GoogleSignIn.getClient(NewProfileSetting.this, gso);
                            mGoogleSignInClient.signOut();

                            // Download queues are cleared only while the download manager is
                            // running; the collection-download list and download-all flag are
                            // reset along with them.
                            if (DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().isRunning()) {
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadAllManager().clearDownloadAllQueue();
                                DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().stopAllDownloads();
                                GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                                GlobalDataManager.getInstance().setDownloadAllClicked(false);
                            }

                            DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                            DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserServerID());
                            // The book collection is cleared before the controller is destroyed,
                            // while the controller still holds it.
                            UserController.getInstance(NewProfileSetting.this).getBookManager().getBookCollection().clear();
                            UserController.getInstance(NewProfileSetting.this).destroy();

                            if (GlobalDataManager.getInstance().getCateList() != null)
                                GlobalDataManager.getInstance().getCateList().clear();
                            // Each branch below picks the next screen by flavour flag, in order. A
                            // build with several flags set takes the first match.
                            if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
                                Intent logoutIntent;
                                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                                    logoutIntent = new Intent(NewProfileSetting.this, BrainspringLogin.class);
                                } else {
                                    logoutIntent = new Intent(NewProfileSetting.this, NewLoginScreen.class);
                                }
                                logoutIntent.putExtra("tab", 0);
                                // CLEAR_TASK together with NEW_TASK drops the whole back stack, so
                                // Back cannot return to a signed-in screen.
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
                                // isNfhsLogin must be non-null here. A value other than the two
                                // handled leaves the user on this screen, already signed out
                                // locally.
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
            // Registration hand-off: runs only with intent extras, when opened from the reader or
            // the bookshelf, and for a logged-in or trial user. The current token is sent in the
            // query string.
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
     * Sends the analytics and last page for the book open in the reader before sign-out.
     */
    private void syncDataBeforeLogOut() {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid));
        ArrayList<IBook> userBookList = DBController.getInstance(NewProfileSetting.this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());
        // A blank UserBookVO is the fallback when no recently viewed book matches
        // currentOpenedBookID. If several match, the last one in the list wins.
        IBook userBook = new UserBookVO();
        for (IBook book : userBookList) {
            if (book.getBookID() == currentOpenedBookID) {
                userBook = book;
            }
        }
        String kitabooanalyticlastvisitedCfi = DBController.getInstance(NewProfileSetting.this).getManager().getLastVisitedCfi(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID(), userBook.getBookID());
        String trickanalytics = DatabaseManager.getInstance(NewProfileSetting.this).getAnalytics(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID(), userBook.getBookID());
        kitabooanalytic = null;
        // Null, empty and "{}" analytics are skipped, so nothing is sent for a book with no
        // recorded activity.
        if (trickanalytics != null && !trickanalytics.isEmpty() && !trickanalytics.equalsIgnoreCase("{}")) {
            SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            // Uses the first class of the book, so the book must have at least one class by this
            // point.
            kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(trickanalytics, ((IClass) userBook.getClassList().get(0)).getID(), kitabooanalyticlastvisitedCfi, NewProfileSetting.this);
            if (kitabooanalytic != null) {
                try {
                    // Only the first tracking entry is read. Page tracking with entries is queued
                    // for sending; otherwise a lastPageFolio entry is saved on its own, with its
                    // result ignored.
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
     * RTL locales ("ar", "hb", "dr", "ur", "fa") align text to the end, other locales to the
     * start; "" counts as LTR. Only the RTL branch sets the text alignment.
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

    /**
     * Same language rule as setEditTextDirection, applied to a TextView; the two lists hold the
     * same codes and should be kept in step.
     */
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
}
