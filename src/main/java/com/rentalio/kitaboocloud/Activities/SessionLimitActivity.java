/*
 * Shows the user's active device sessions once a session limit is hit, and drives the chain of
 * service calls that follows until the user reaches the bookshelf or a login screen. onCreate
 * applies the saved locale, builds the screen and requests the session list. Every service result
 * comes back through requestCompleted or requestErrorOccured, which switch on the request type and
 * often start the next call. A freed session leads to a new login or a token check, then an
 * institute fetch or switch, then a category fetch that opens the bookshelf. Fields such as
 * SessionUserLogin, isFromSignIn, partnerId, selectedPartnerId, selectedPartnerName and
 * userPartnerIdExist carry state from one callback to the next.
 */
package com.rentalio.kitaboocloud.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.MobileSessionResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

/**
 * Serves as the listener for every service call it starts, passing this, and for clicks on the
 * sign-out layout. Results arrive one request type at a time, so the state fields below are the
 * only link between steps.
 */
public class SessionLimitActivity extends Activity implements IServiceResponseListener, View.OnClickListener {
    Context mContext;
    RecyclerView recyclerView;
    TextView mSignOutIcon;
    /**
     * Read from the intent in onCreate. When a delete-session response arrives, true means log in
     * again and false means only recheck the current token.
     */
    boolean SessionUserLogin;
    TextView _limitExceedMessage;
    LinearLayout signoutlayout;
    TextView tv_active;
    /**
     * Set by setLocale and handed to ManageDeviceAdapter, so the session rows use the same locale
     * as the screen.
     */
    Locale mLocale;
    /**
     * Read from the intent. After a successful login, true combined with the is_multi_institute
     * flag sends the flow to the institute list instead of straight to categories.
     */
    boolean isFromSignIn;
    /**
     * Reused for the two navigations in the institute branch. openBookShelf and LogOutAll build
     * their own local intents instead.
     */
    Intent intent;
    /**
     * Set, together with selectedPartnerName, only when exactly one institute with a non-empty
     * reference id comes back. They are written to preferences when the switch-institute response
     * arrives with userPartnerIdExist false.
     */
    String selectedPartnerId;
    String selectedPartnerName;
    /**
     * Set to true in the institute branch when a partner is already stored, and nothing here sets
     * it back. While true, a switch-institute response only replaces the token and does not insert
     * a new user row.
     */
    boolean userPartnerIdExist = false;
    /**
     * Filled from preferences during login handling and again in addUserPartnerToDatabase. The
     * stored-partner branch of the institute response passes this field's current value to
     * callSwitchInstitute.
     */
    private String partnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflates with strings in the
        // chosen language. When both flags are set, setLocale runs twice with the same saved
        // value. When is_nanoq_greenland is set but multi-language is not, the else below
        // overrides it with "en".
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String mLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(mLanguage);
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {

            String mLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(mLanguage);
        } else {
            setLocale("en");
        }


        setContentView(R.layout.session_limit_screen);
        mContext = this;

        // setLocale has just stored its argument under "locale", so this reads back the value
        // actually applied, for example "en" when multi-language support is off.
        String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        Typeface font;

        // Right-to-left and Arabic-script languages get the Arabic font file. Urdu, "dr" and
        // Persian are matched by their saved code because the two Utils checks do not cover them.
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa")) {

            font = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
        } else {
            font = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        }

        recyclerView = findViewById(R.id.ActiveDeviceRecycler);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        /**
         * check boolean value for send user came from login screen or app first time launch case
         */
        SessionUserLogin = getIntent().getBooleanExtra("SessionUserLogin", false);
        isFromSignIn = getIntent().getBooleanExtra("isFromSignIn", false);

        mSignOutIcon = findViewById(R.id.sinOutIcon);
        _limitExceedMessage = findViewById(R.id.tv_message);
        // The icon text is hidden from accessibility services. The surrounding signoutlayout is
        // the click target.
        mSignOutIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        tv_active = findViewById(R.id.tv_active);

        mSignOutIcon.setTypeface(font);
        mSignOutIcon.setAllCaps(false);
        mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);
        signoutlayout = findViewById(R.id.signoutlayout);
        // Mirrors the sign-out row for right-to-left languages before the click listener is
        // attached.
        Utils.setCustomRTLDirection(SessionLimitActivity.this, signoutlayout);

        // onClick compares the clicked view with this layout, so only the layout, not the icon
        // alone, starts the sign-out dialog.
        signoutlayout.setOnClickListener(this);

        // The alert drawable goes on the right for Arabic and Hebrew and on the left for all other
        // languages, so it sits at the start of the text.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this))
            tv_active.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alert_icon, 0);
        else
            tv_active.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_icon, 0, 0, 0);


        // Starts the first request. Its response fills the recycler in the
        // FETCHSESSIONCODE_REQUEST branch. When offline, only a toast is shown and this screen
        // makes no retry, so the list stays empty.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            KitabooServiceAPI.getObject().getServiceAdapter()
                    .callfetchSession(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(SessionLimitActivity.this).getUserVO().getToken(), this);

        } else {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

        // The guide string is formatted with the app name, so the resource must contain one format
        // placeholder that takes a string.
        String appName = getResources().getString(R.string.app_name);
        String message = getResources().getString(R.string.SESSION_LIMIT_GUIDE_TEXT);
        String formattedString = String.format(message, appName);
        _limitExceedMessage.setText(formattedString);


    }


    /**
     * Applies lang to this activity's resources and saves it under "locale" in "myPrefs", so every
     * later read returns the last value set here. "zh_TW" is mapped to Locale.TRADITIONAL_CHINESE
     * because new Locale("zh_TW") would treat the whole text as a language code. An empty string
     * gives the root locale and is saved back as "".
     */
    public void setLocale(String lang) {
        if (lang.equals("zh_TW")) {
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

    /**
     * A configuration change can replace the resource locale, so the same flag rules as in
     * onCreate apply the saved language again. For example, multi-language off forces "en" again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String mLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(mLanguage);
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String mLanguage = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(mLanguage);
        } else {
            setLocale("en");
        }
    }

    /**
     * Dispatches on the response's request type in two separate chains: session, delete and
     * delete-all responses first, then token, login, institute, switch and category responses. A
     * response of a type that is not listed is ignored.
     */
    @Override
    public void requestCompleted(IServiceResponse response) throws JSONException {

        // A web-token session login. On success it records the login time, loads the user, resets
        // two flags and a per-user counter in preferences, stores the user in the database, and
        // fetches categories with the new token. When isSuccess is false, nothing happens and the
        // screen stays open.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN)) {
            MobileSessionResponse mobileResponse = (MobileSessionResponse) response;
            if (mobileResponse.isSuccess()) {
                long inTime = System.currentTimeMillis();
                SharedPreferences settings = mContext.getSharedPreferences("myPrefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("LOGIN_TIME", inTime);
                editor.commit();

                // The UserVO is filled before the counter key is built, so the key uses the id of
                // the user who just logged in.
                UserController.getInstance(this).fillUserVOFromResponse(mobileResponse.getUserVO());
                Utils.insertSharedPreferenceBooleanValue(SessionLimitActivity.this,
                        "sessionErrorOccurForBookListService",
                        false);
                Utils.insertSharedPreferenceBooleanValue(SessionLimitActivity.this,
                        "getFirstBunchOfBooksForEachCat",
                        false);

                Utils.insertSharedPrefernceIntValues(SessionLimitActivity.this,
                        "kitabooSDKPreference",
                        String.valueOf(UserController.getInstance(SessionLimitActivity.this).getUserVO()
                                .getUserID()), 0);


                DBController.getInstance(this).getManager().insertUser(mobileResponse.getUserVO());

                // The category response is handled below and ends in openBookShelf.
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter().fetchCategory(mobileResponse.getUserVO().getToken(), this);
            }

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
            FetchSessionServiceResponse fetchSessionServiceResponse = (FetchSessionServiceResponse) response;

            // A new adapter is created for each session-list response, so a re-fetch after a token
            // check replaces the whole list.
            ManageDeviceAdapter manageDeviceAdapter = new ManageDeviceAdapter(this, fetchSessionServiceResponse.getSessionList(), mLocale);
            recyclerView.setAdapter(manageDeviceAdapter);

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {
            DeleteSessionServiceResponse deleteSessionServiceResponse = (DeleteSessionServiceResponse) response;

            // A session has been freed. If the user came from login, the login is retried: by web
            // token when webview_login is set, otherwise with the stored user name and the password
            // SignFragment left in the UserVO.
            // If not, the existing token is checked again.
            if (SessionUserLogin) {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    if (getResources().getBoolean(R.bool.webview_login)) {
                        KitabooServiceAPI.getObject().getServiceAdapter()
                                .mobileSessionRequest(GlobalDataManager.getInstance().getWebToken(), this);
                    } else {
                        String userName = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "user_name", "");
                        // The user name comes from preferences (default "") but the password comes
                        // from the in-memory UserVO, so it is only there if it was kept in the
                        // UserVO earlier.
                        String password = UserController.getInstance(mContext).getUserVO().getPassword();
                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter()
                                .login(userName, password, this);
                    }
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .validateUserToken(UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {

            // Signing out of every session succeeded, so the local sign-out and the move to the
            // login screen follow.
            LogOutAll();

        }

        // A separate chain from the one above. Each type matches only one branch, so at most one
        // branch of the two chains runs.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {

            // The token is still valid, so the sessions are fetched again and the list shows the
            // state after the deletion.
            KitabooServiceAPI
                    .getObject()
                    .getServiceAdapter().callfetchSession(UserController.getInstance(this).getUserVO().getUserID(),
                            UserController.getInstance(SessionLimitActivity.this).getUserVO().getToken(), SessionLimitActivity.this);
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
            // Credential login. When isSuccess is false, nothing happens. On success the response
            // is completed with the password, login time and server id before it is copied into
            // the UserVO.
            LoginResponse mLoginResponse = (LoginResponse) response;
            if (mLoginResponse.isSuccess()) {
                mLoginResponse.setPassword(UserController.getInstance(mContext).getUserVO().getPassword().trim());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAccountType(mLoginResponse.getRoleName());

                // The same timestamp goes to preferences and to the response, so the stored
                // LOGIN_TIME and the user record agree.
                long inTime = System.currentTimeMillis();
                SharedPreferences settings = mContext.getSharedPreferences("myPrefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("LOGIN_TIME", inTime);
                editor.commit();
                GlobalDataManager.getInstance().setSessionExpired(false);
                mLoginResponse.setLoginTime(inTime);
                mLoginResponse.setUserServerID(mLoginResponse.getUserid());

                // The key is "<userid>_partnerReferenceId_pref", built from the server user id.
                // The value stays in the partnerId field for the institute branch.
                partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                        "partnerReferenceId",
                        mLoginResponse.getUserid() + "_partnerReferenceId_pref",
                        "");

                // No stored partner: the user is saved with the "No Partner" marker, which
                // addUserPartnerToDatabase later looks for. With a partner, the existing row is
                // logged in by id instead of a new row being inserted.
                if (partnerId.isEmpty()) {// user does not have any partner id
                    mLoginResponse.setUserPartnerID("No Partner");
                    DBController.getInstance(this).getManager().insertUser(mLoginResponse.getUserVoFromResponse());
                } else {
                    DBController.getInstance(this).getManager().logInUserByID(mLoginResponse.getUserid());
                }

                UserController.getInstance(this).fillUserVOFromResponse(mLoginResponse.getUserVoFromResponse());

                // Saves the user id under "<userID>_userPartnerID" in "userPartner", after
                // fillUserVOFromResponse so that both the key and the value use the new user.
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userPartner",
                        UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID",
                        UserController.getInstance(mContext).getUserVO().getUserID());

                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

                    // Only a sign-in on a multi-institute build asks for the institute list. Every
                    // other successful login goes straight to categories.
                    if (isFromSignIn && mContext.getResources().getBoolean(R.bool.is_multi_institute)) {

                        KitabooServiceAPI
                                .getObject().getServiceAdapter()
                                .callFetchInstitute(mLoginResponse.getToken(), this, 0);
                    } else {

                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter().fetchCategory(mLoginResponse.getToken(), SessionLimitActivity.this);
                    }
                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            FetchInstituteListResponse fetchInstituteListResponse = (FetchInstituteListResponse) response;
            // An empty partner name for this server id means no institute has been chosen yet.
            // That is the condition for the first branch below.
            String userPartnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerName", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");
            // 0 is the default, meaning no local user id has been saved for this server id yet. In
            // that case the current user id is stored.
            long id = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID", UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", 0L);
            // Records the current server id under a fixed key, overwriting any earlier one.
            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey",
                    UserController.getInstance(mContext).getUserVO().getUserServerID());
            // no user id stored yet for this server id
            if (id == 0) {
                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
                        UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey", UserController.getInstance(mContext).getUserVO().getUserID());
            }

            if (fetchInstituteListResponse.getInstituteList() != null && mContext.getResources().getBoolean(R.bool.is_multi_institute) && TextUtils.isEmpty(userPartnerId)) {
                // Exactly one institute is chosen without asking the user. For example, one entry
                // with a non-empty reference id leads to a switch to it, while an empty reference
                // id goes straight to the bookshelf. A size of 0 fails this test and falls to the
                // institute-list screen.
                if (fetchInstituteListResponse.getInstituteList().size() == 1) {
                    com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext,
                            UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId",
                            false);

                    if (!fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId().isEmpty()) {
                        // Kept in fields because the switch-institute response saves them only
                        // after the call returns.
                        selectedPartnerId = fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId();
                        selectedPartnerName = fetchInstituteListResponse.getInstituteList().get(0).getPartnerName();

                        KitabooServiceAPI
                                .getObject().getServiceAdapter()
                                .callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(),
                                        this, fetchInstituteListResponse.getInstituteList().get(0).getPartnerReferenceId());
                    } else {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext,
                                UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId",
                                false);

                        // Goes to the bookshelf without a category fetch. The clear-task flags
                        // remove this screen from the stack.
                        intent = new Intent(mContext, BookShelfActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                } else {
                    // Any list size other than 1 lets the user choose on InstituteListActivity.
                    // The per-user flag records that more than one institute exists.
                    GlobalDataManager.getInstance().setMultiInstitute(true);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext,
                            UserController.getInstance(mContext).getUserVO().getUserID() + "_moreThenOneInstituteId",
                            true);
                    intent = new Intent(mContext, InstituteListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isFromSignIn", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                // the user already has a stored partner id: switch to that institute
            } else if (fetchInstituteListResponse.getInstituteList() != null && !fetchInstituteListResponse.getInstituteList().isEmpty()) {
                // The partner is already known, so the switch response only needs to update the
                // token.
                userPartnerIdExist = true;

                // Switches using the partnerId field, which was read in the login branch of this
                // activity.
                KitabooServiceAPI
                        .getObject().getServiceAdapter()
                        .callSwitchInstitute(UserController.getInstance(mContext).getUserVO().getToken(),
                                this, partnerId);
            } else {

                // Reached when the list is null, or empty while the first condition failed. The
                // user is marked as single-institute and categories are fetched with the current
                // token.
                GlobalDataManager.getInstance().setMultiInstitute(false);
                KitabooServiceAPI
                        .getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);

            }

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
            SwitchInstituteResponse switchInstituteResponse = (SwitchInstituteResponse) response;

            if (userPartnerIdExist) {
                // in this case we only need to replace the new token of that existing partner id user id
                UserController.getInstance(mContext).getUserVO().setToken(switchInstituteResponse.getUserToken());
                // The stored partner id is looked up by server id. Only when it is present is the
                // database row for the saved local user id given the new token.
                String prfPartnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                        "partnerReferenceId",
                        UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref",
                        "");
                if (!prfPartnerId.equals("")) {
                    long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext,
                            "userID",
                            UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey",
                            0L);

                    DBController.getInstance(mContext)
                            .getManager()
                            .updateUserTokenByPartnerID(userId, switchInstituteResponse.getUserToken(), prfPartnerId);
                }
            } else {
                // A newly chosen institute: the token is replaced, the user is inserted, and the
                // partner id and name are saved by server id. On a later institute fetch, the
                // saved name leads to the stored-partner branch. addUserPartnerToDatabase then
                // reads the partner id that was just saved.
                UserController.getInstance(mContext).getUserVO().setToken(switchInstituteResponse.getUserToken());
                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext,
                        "partnerReferenceId",
                        UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref",
                        selectedPartnerId);
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext,
                        "partnerName",
                        UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId",
                        selectedPartnerName);
                addUserPartnerToDatabase();
            }

            // Both paths continue with the token returned by the switch, never the old one.
            KitabooServiceAPI
                    .getObject().getServiceAdapter()
                    .fetchCategory(switchInstituteResponse.getUserToken(), this);

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

            FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;

            // Categories are saved for the current user id before the bookshelf opens. When
            // isSuccess is false, nothing happens and the screen stays open.
            if (fetchCategoryResponse.isSuccess()) {
                ArrayList<UserCategoryVO> categoryObjList = fetchCategoryResponse.getCategoryObjList();
                DBController.getInstance(getApplicationContext()).getManager().insertCategories(categoryObjList, UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), "");
                openBookShelf();
            }
        }
    }

    /**
     * Links the current user to the partner id saved in preferences. The first loop match wins: a
     * row whose server id equals the current user id and that still has "No Partner" gets the
     * partner id; otherwise a row with the same server id and partner id supplies its local ids.
     * If the list is empty, nothing at all is changed or inserted.
     */
    private void addUserPartnerToDatabase() {
        Random r = new Random();
        int num = r.nextInt(900) + 100;
        // A fallback local id used only when no row matches. For example, time 1,000,000 and
        // nextInt 250 give num 350 and id 1,000,350. num is always between 100 and 999.
        long uniqueID = System.currentTimeMillis() + num;
        partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                "partnerReferenceId",
                UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerReferenceId_pref",
                "");
        ArrayList<UserVO> userVOArrayList = DBController.getInstance(mContext).getManager().getUserPartnerDetailsList();
        if (!userVOArrayList.isEmpty()) {
            boolean found = false;
            for (int i = 0; i < userVOArrayList.size(); i++) {
                // The "No Partner" row was inserted at login, so here it is upgraded in place with
                // updateUserPartnerID instead of a second row being added.
                if (userVOArrayList.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserID()
                        && userVOArrayList.get(i).getUserPartnerID().equals("No Partner")) {
                    found = true;
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);
                    DBController.getInstance(mContext).getManager().updateUserPartnerID(partnerId,
                            userVOArrayList.get(i).getUserServerID(), UserController.getInstance(mContext).getUserVO().getToken());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext,
                            "userServerID",
                            "userServerIdKey",
                            UserController.getInstance(mContext).getUserVO().getUserServerID());

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner",
                            UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID",
                            partnerId);

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
                            UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey",
                            userVOArrayList.get(i).getUserID());
                    break;
                } else if (userVOArrayList.get(i).getUserServerID() == UserController.getInstance(mContext).getUserVO().getUserServerID()
                        && userVOArrayList.get(i).getUserPartnerID().equals(partnerId)) {
                    found = true;
                    // The user already has a row for this partner, so its local user id is reused
                    // for the in-memory user.
                    UserController.getInstance(mContext).getUserVO().setUserPartnerID(userVOArrayList.get(i).getUserPartnerID());
                    UserController.getInstance(mContext).getUserVO().setUserID(userVOArrayList.get(i).getUserID());
                    UserController.getInstance(mContext).getUserVO().setUserServerID(userVOArrayList.get(i).getUserServerID());
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext,
                            "userServerID",
                            "userServerIdKey",
                            UserController.getInstance(mContext).getUserVO().getUserServerID());

                    com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
                            UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey",
                            userVOArrayList.get(i).getUserID());

                    break;
                }
            }
            if (!found) {
                UserController.getInstance(mContext).getUserVO().setUserServerID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                // No row matched, so a new row is created for this server id and partner with the
                // generated id. Its preferences are then written under that id.
                UserController.getInstance(mContext).getUserVO().setUserID(uniqueID);
                UserController.getInstance(mContext).getUserVO().setUserPartnerID(partnerId);

                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
                        UserController.getInstance(mContext).getUserVO().getUserServerID() + "_userIdKey",
                        UserController.getInstance(mContext).getUserVO().getUserID());

                DBController.getInstance(mContext).getManager().insertUser(UserController.getInstance(mContext).getUserVO());

                com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext,
                        "userServerID",
                        "userServerIdKey",
                        UserController.getInstance(mContext).getUserVO().getUserServerID());

                com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "userPartner",
                        UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID",
                        partnerId);

            }
        }
    }

    /**
     * Puts the same UserVO under two extras and clears the task, so the back button from the
     * bookshelf cannot return here. finish() runs right after the activity starts.
     */
    private void openBookShelf() {
        Intent intent = new Intent(this, BookShelfActivity.class);
        intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
        intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * A null exception is ignored. As in requestCompleted, two independent chains check the
     * request type, and most branches only show a toast.
     */
    @Override
    public void requestErrorOccured(ServiceException se) {
        if (se != null) {

            if (se.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST)) {
                Toast.makeText(SessionLimitActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();

            } else if (se.getResponseRequestType().equals(Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST)) {

                Toast.makeText(SessionLimitActivity.this, se.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (se.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST)) {

                // The server reports that the sessions are already gone, so this is handled like a
                // successful delete-all.
                if (se.getMessage().equals("Data Already Deleted")) {
                    LogOutAll();
                } else {
                    Toast.makeText(SessionLimitActivity.this, se.getMessage(), Toast.LENGTH_SHORT).show();

                }


            } else if (se.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {

                // Only the first invalid field is read. Code 800 gives a generic toast and any
                // other code gives a credentials toast. With no invalid fields, no toast is shown.
                if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                    // get the field which is not valid
                    Map.Entry entry = (Map.Entry) se.getInvalidFields().entrySet().iterator().next();
                    if (((Integer) entry.getValue()).intValue() == 800) {
                        Toast.makeText(SessionLimitActivity.this, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SessionLimitActivity.this, "Invalid login credentials.", Toast.LENGTH_SHORT).show();

                    }
                }

                // Whatever the cause of the failed login, the session list is fetched again with
                // the existing token so the screen shows current data.
                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .callfetchSession(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(SessionLimitActivity.this).getUserVO().getToken(), this);

                } else {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            } else if ((se.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) ||
                    (se.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN))) {


                // Code 103 on a category or token-check failure opens the expired alert when auto
                // log-off is on. Otherwise it asks for a refresh token, passing the failed request
                // type as text. Other codes do nothing.
                if (se != null && se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
                    // get the field which is not valid
                    Map.Entry<String, Integer> entry = (Map.Entry) se.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue().intValue() == 103) {

                        showSessionExpiredAlert();
                    } else {
                        if ((entry.getValue().intValue() == 103) && (se.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            KitabooServiceAPI
                                    .getObject()
                                    .getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), se.getResponseRequestType().toString(), this);
                        } else if (se.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            }


            // Checked separately from the chain above. Institute failures always toast. A switch
            // failure with HTTP 401 opens the expired alert, and any other code toasts.
            if (se.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {

                Toast.makeText(SessionLimitActivity.this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            } else if (se.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
                if (se.getCode() == 401) {

                    showSessionExpiredAlert();
                } else {
                    Toast.makeText(SessionLimitActivity.this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                }

            }
        }
    }

    /**
     * A single-button alert. OK logs the user out in the database by server id and starts the
     * launcher activity.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, SessionLimitActivity.this.getResources().getString(R.string.alert_title), SessionLimitActivity.this.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View v) {

                DBController.getInstance(mContext)
                        .getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                Utils.startLauncherActivity(mContext);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the sign-out layout is registered with this listener in the code shown.
        if (v == signoutlayout) {
            LogOutMessage();
        }
    }


    /**
     * Asks for confirmation before signing out of every session. Yes sends delete-all with the
     * current token, and its response leads to LogOutAll. Cancel does nothing.
     */
    public void LogOutMessage() {

        String appName = getResources().getString(R.string.app_name);
        String message = getResources().getString(R.string.signout_all_multisession);
        String formattedString = String.format(message, appName);


        DialogUtils.showAlertWithBoldTitleForMultiSession(new View(SessionLimitActivity.this), this,
                formattedString,
                getResources().getString(com.rentalio.kitaboo.constants.R.string.devices_session_submsg),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.devices_session_logout),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                            KitabooServiceAPI.getObject().getServiceAdapter().callDeleteAllSession(UserController.getInstance(getBaseContext()).getUserVO().getToken(),
                                    SessionLimitActivity.this);
                        } else {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                }
        );

    }

    /**
     * Local sign-out after every session is removed. It logs an analytics event, stops downloads,
     * logs out the database row, clears user and category data, then opens the login screen chosen
     * by the build flags.
     */
    public void LogOutAll() {

        Bundle params = new Bundle();
        params.putString("NA", "NA");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live",params);


        // Downloads are stopped and their queues cleared only while the download manager reports
        // that it is running.
        if (DownloadController.getInstance(SessionLimitActivity.this).getDownloadManager().isRunning()) {
            DownloadController.getInstance(SessionLimitActivity.this).getDownloadAllManager().clearDownloadAllQueue();

            DownloadController.getInstance(SessionLimitActivity.this).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }

        // The server id is read while the UserController still holds this user. destroy() below
        // runs afterwards.
        DBController.getInstance(this).getManager().logoutUserByID(UserController.getInstance(this).getUserVO().getUserServerID());

        // Cleared through the current controller before destroy() is called.
        UserController.getInstance(this).getBookManager().getBookCollection().clear();

        UserController.getInstance(this).destroy();

        if (GlobalDataManager.getInstance().getCateList() != null) {
            GlobalDataManager.getInstance().getCateList().clear();
        }

        Intent mIntent;
        // LoginScreen_V2 with the Brainspring flag opens BrainspringLogin, LoginScreen_V2 alone
        // opens NewLoginScreen, and otherwise LoginActivity opens.
        if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                mIntent = new Intent(SessionLimitActivity.this, BrainspringLogin.class);
            } else {
                mIntent = new Intent(SessionLimitActivity.this, NewLoginScreen.class);
            }
        } else {
            mIntent = new Intent(SessionLimitActivity.this, LoginActivity.class);
        }

        mIntent.putExtra("tab", 0);
        // The clear-task flags stop the back button from returning to any signed-in screen.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        finish();
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

    /**
     * Leaves without freeing a session. The global flag records that this screen was closed with
     * back, and NFHS builds also reset the web-view token flag.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if(getResources().getBoolean(R.bool.is_NFHS_client)) {
            GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
        }
        GlobalDataManager.getInstance().setSessionLimitBackPressed(true);
    }
}
