/*
 * Runs the user-name-and-password sign-in and the chain of requests that follows it, until the
 * bookshelf, the institute list or the session screen opens. clickOnSignIn checks the fields,
 * locks the form, tells the host and calls sendSignIn. Each request in the chain passes this
 * fragment as its listener, so every answer returns to requestCompleted, which picks the next step
 * by the answer's class or request type: login to onSignedIn, institutes to onInstitutesFetched,
 * switch to onInstituteSwitched, categories to openBookShelf. Errors from requestErrorOccured and
 * unsuccessful login or category answers end in showError, which unlocks the form; a session-limit
 * refusal opens SessionLimitActivity instead. The typed name and password, the chosen institute
 * and userPartnerIdExist are fields because one step sets them and a later step reads them.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.RegistrationActivity;
import com.rentalio.kitaboocloud.Activities.SessionLimitActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sign-in page of NewLoginScreen (and of LoginActivity): user name and password, then the code that runs after
 * a good sign-in: the user is stored through DBController, the institutes are fetched on a multi-institute
 * build, the categories are fetched and the bookshelf opens. A sign-in the server refuses for the session limit
 * (it answers with a user token) opens SessionLimitActivity.
 */
public class SignFragment extends Fragment implements IServiceResponseListener, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * The host is told while a sign-in runs (onSigninClicked) and when it is over without success.
     */
    public interface onSigninClickButton {
        /**
         * Called from clickOnSignIn only after both fields and the connection check pass, just
         * before the request goes out.
         */
        void onSigninClicked();

        /**
         * Called from showError and before the session screen opens, so the host hears the end of
         * every refused attempt.
         */
        void onDeclineButtonPress();
    }

    /**
     * responseCode of a sign-in refused because the user has no free session left; the answer carries a user
     * token that lets the user end other sessions.
     */
    public static final int SESSION_LIMIT_RESPONSE_CODE = 409;

    /**
     * Set in onAttach and used for resources, preferences, intents and the singletons, so every
     * method here assumes the fragment is attached.
     */
    protected Context mContext;
    /**
     * Stays null when the host does not implement onSigninClickButton; every use checks for null
     * first.
     */
    private onSigninClickButton mListener;
    private EditText _edtUserName;
    private EditText _edtPassword;
    protected Button _btnSignIn;
    protected TextView _txtError;
    private TextView _txtForgotPassword;
    private TextView _txtSignUp;
    private Typeface mTypeface;
    /**
     * Captured in clickOnSignIn, trimmed, and read later by onSignedIn and openSessionLimit once
     * the answer arrives.
     */
    private String mUserName = "";
    /**
     * Kept as typed (not trimmed) and only trimmed where it is checked or handed on, so "  " is
     * refused as empty while " ab " is stored as "ab".
     */
    private String mPassword = "";
    /**
     * Set in the single-institute branch of onInstitutesFetched just before callSwitchInstitute;
     * onInstituteSwitched writes it to prefs and the database when userPartnerIdExist is false.
     */
    private String selectedPartnerId;
    private String selectedPartnerName;
    /**
     * Set true when onInstitutesFetched switches back to an institute stored by an earlier
     * sign-in; onInstituteSwitched reads it to choose between updating that stored partner's token
     * and saving a new choice.
     */
    private boolean userPartnerIdExist = false;
    private ArrayList<UserCategoryVO> categoryObjList = new ArrayList<>();

    /**
     * The listener is taken from the host activity only if it implements onSigninClickButton;
     * otherwise the host is never notified.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof onSigninClickButton) {
            mListener = (onSigninClickButton) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.login_signin, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The face comes from an asset whose path is the text_font_style string; the same face is
        // set NORMAL on the button and BOLD on both fields.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
        _edtUserName = (EditText) v.findViewById(R.id.edtusername);
        _edtPassword = (EditText) v.findViewById(R.id.edtpassword);
        _btnSignIn = (Button) v.findViewById(R.id.btnsignin);
        _txtError = (TextView) v.findViewById(R.id.signin_error);
        _txtForgotPassword = (TextView) v.findViewById(R.id.txtforgotpassword);
        _txtSignUp = (TextView) v.findViewById(R.id.txtsignup);

        _edtUserName.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
        _edtPassword.setHint(getResources().getString(R.string.dialog_login_password_text));
        _btnSignIn.setText(getResources().getString(R.string.login_btn_text));
        _btnSignIn.setTypeface(mTypeface, Typeface.NORMAL);
        _edtUserName.setTypeface(mTypeface, Typeface.BOLD);
        _edtPassword.setTypeface(mTypeface, Typeface.BOLD);
        // Theme colours apply only when a theme with a login section exists; otherwise the
        // layout's own button look stays, and each colour string must be one Color.parseColor
        // accepts or it throws.
        if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
            _btnSignIn.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor())));
            _btnSignIn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonTextColor()));
        }

        // Sign up is offered where the access-code page is; the forgot-password link always.
        if (!getResources().getBoolean(R.bool.show_access_code)) {
            _txtSignUp.setVisibility(View.GONE);
        }
        _btnSignIn.setOnClickListener(this);
        _txtForgotPassword.setOnClickListener(this);
        _txtSignUp.setOnClickListener(this);
        _edtPassword.setOnEditorActionListener(this);
        // INVISIBLE rather than GONE keeps the error line's space, so showing a message later does
        // not move the fields.
        _txtError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the views kept in initView.
        if (v == _btnSignIn) {
            // Only the button hides the keyboard; the Done key on the password field calls
            // clickOnSignIn without this step.
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtPassword);
            clickOnSignIn();
        } else if (v == _txtForgotPassword) {
            Intent intent = new Intent(mContext, NewForgotScreen.class);
            startActivity(intent);
        } else if (v == _txtSignUp) {
            Intent intent;
            // The LoginScreen_V2 flag picks which registration screen the sign-up link opens.
            if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
                intent = new Intent(mContext, NewRegistrationActivity.class);
            } else {
                intent = new Intent(mContext, RegistrationActivity.class);
            }
            // Marks the registration as started from sign-up, with an empty access code.
            intent.putExtra("isFromSignUp", true);
            intent.putExtra("accesscode", "");
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done on the password field signs in, and the method returns true for every action,
        // so the editor treats each action as handled.
        if (actionId == EditorInfo.IME_ACTION_DONE && v == _edtPassword) {
            clickOnSignIn();
        }
        return true;
    }

    /**
     * Checks the two fields and sends the sign-in. An empty field is refused here with its own message and
     * nothing is sent.
     */
    private void clickOnSignIn() {
        // The name is read once here and stored in mUserName so later answers use the text from
        // the moment of the tap, not what the field holds then.
        mUserName = _edtUserName.getText().toString().trim();
        mPassword = _edtPassword.getText().toString();
        if (mUserName.isEmpty()) {
            showError(mContext.getResources().getString(R.string.alert_empty_mail_id), _edtUserName);
            return;
        }
        // Blank is judged after trimming, so a password of spaces gets alert_empty_password and
        // nothing is sent.
        if (mPassword.trim().isEmpty()) {
            showError(mContext.getResources().getString(R.string.alert_empty_password), _edtPassword);
            return;
        }
        // Without a connection only a toast appears; the form was not locked yet, so nothing needs
        // unlocking.
        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        // Locking before sending keeps a second tap or Done from sending a second request;
        // showError, openSessionLimit or the screen change ends the locked state.
        setEnabled(false);
        _txtError.setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.onSigninClicked();
        }
        sendSignIn(mUserName, mPassword);
    }

    /**
     * Sends the sign-in request; PinCodeFragment sends its pin instead.
     */
    protected void sendSignIn(String userName, String password) {
        // Passing this as the listener routes the answer to requestCompleted or
        // requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, this);
    }

    /**
     * The button is used without a null check; the two fields are checked before use.
     */
    protected void setEnabled(boolean enabled) {
        _btnSignIn.setEnabled(enabled);
        if (_edtUserName != null) _edtUserName.setEnabled(enabled);
        if (_edtPassword != null) _edtPassword.setEnabled(enabled);
    }

    /**
     * Shows a refusal under the fields, shakes the field it concerns and gives the button back.
     */
    protected void showError(String message, View field) {
        // With a null field only the message shows; with a field it also shakes and takes focus.
        _txtError.setText(message);
        _txtError.setVisibility(View.VISIBLE);
        if (field != null) {
            Animation invalid = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
            field.startAnimation(invalid);
            field.requestFocus();
        }
        // Unlocking here means every refusal path, local or from the server, leaves the form
        // usable again.
        setEnabled(true);
        if (mListener != null) {
            mListener.onDeclineButtonPress();
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // An answer that arrives after the fragment has left its activity is dropped, since the
        // steps below need the activity and its context.
        if (getActivity() == null) {
            return;
        }
        // Login answers are recognised by class; the others by their request type, each then cast
        // to its own response class.
        if (response instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response;
            if (loginResponse.isSuccess()) {
                onSignedIn(loginResponse);
            } else {
                // An unsuccessful login answer shows the message getMessageForError gives for 400
                // and shakes the password field.
                showError(Utils.getMessageForError(mContext, 400), _edtPassword);
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            onInstitutesFetched((FetchInstituteListResponse) response);
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST)) {
            onInstituteSwitched((SwitchInstituteResponse) response);
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) response;
            if (fetchCategoryResponse.isSuccess()) {
                // Clears isFetchBookListRequestCalled before the bookshelf opens.
                Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
                categoryObjList = fetchCategoryResponse.getCategoryObjList();
                // Categories are saved under the UserID that onSignedIn put into UserController,
                // with an empty third argument.
                DBController.getInstance(mContext).getManager().insertCategories(categoryObjList,
                        UserController.getInstance(mContext).getUserVO().getUserID(), "");
                openBookShelf();
            } else {
                // A failed category fetch shows the 400 message with no field to shake, since
                // neither field caused it.
                showError(Utils.getMessageForError(mContext, 400), null);
            }
        }
    }

    /**
     * Stores the signed-in user (database, prefs, UserController) and goes on with the institutes or the
     * categories.
     */
    private void onSignedIn(LoginResponse loginResponse) {
        // The response object carries the trimmed password onward into the UserVO built from it.
        loginResponse.setPassword(mPassword.trim());
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAccountType(loginResponse.getRoleName());
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "user_name", mUserName);
        // The preferences keep no password (a copy an earlier sign-in left there is cleared).
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "password", "");

        long inTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = mContext.getSharedPreferences("myPrefs", 0).edit();
        editor.putLong("LOGIN_TIME", inTime);
        // commit writes synchronously, so LOGIN_TIME is on disk before the next request is sent.
        editor.commit();
        GlobalDataManager.getInstance().setSessionExpired(false);
        // The same instant goes into the response so the stored user and the preference agree.
        loginResponse.setLoginTime(inTime);
        loginResponse.setUserServerID(loginResponse.getUserid());

        // The stored institute is keyed by the server's user id: for id 42 the key is
        // "42_partnerReferenceId_pref" in the "partnerReferenceId" file; "" means none was stored.
        String partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                "partnerReferenceId", loginResponse.getUserid() + "_partnerReferenceId_pref", "");
        DBController.getInstance(mContext).getManager().logoutAllUsers();
        // With no stored institute the user is inserted afresh with "No Partner"; with one, the
        // existing database record for that id is logged in instead.
        if (partnerId.isEmpty()) {
            loginResponse.setUserPartnerID("No Partner");
            DBController.getInstance(mContext).getManager().insertUser(loginResponse.getUserVoFromResponse());
        } else {
            DBController.getInstance(mContext).getManager().logInUserByID(loginResponse.getUserid());
        }
        // From here on later steps read the user, its ids and its token from UserController, not
        // from the response.
        UserController.getInstance(mContext).fillUserVOFromResponse(loginResponse.getUserVoFromResponse());
        // For UserID 7 this writes 7 under "7_userPartnerID" in the "userPartner" file.
        com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userPartner",
                UserController.getInstance(mContext).getUserVO().getUserID() + "_userPartnerID",
                UserController.getInstance(mContext).getUserVO().getUserID());
        // Clears three flags a previous session may have left set.
        Utils.insertSharedPreferenceBooleanValue(mContext, "sessionErrorOccurForBookListService", false);
        Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);
        Utils.insertSharedPreferenceBooleanValue(mContext, "IsCallFetchCat_SignFragment", false);

        // A multi-institute build asks for the institutes first; otherwise it goes straight to the
        // categories; both answers come back to requestCompleted.
        if (mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
            KitabooServiceAPI.getObject().getServiceAdapter().callFetchInstitute(loginResponse.getToken(), this, 0);
        } else {
            KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(loginResponse.getToken(), this);
        }
    }

    /**
     * Chooses the next request from the institute list and what earlier sign-ins stored: a
     * remembered partner name means the user chose before, and one listed institute is switched to
     * without asking.
     */
    private void onInstitutesFetched(FetchInstituteListResponse response) {
        UserVO userVO = UserController.getInstance(mContext).getUserVO();
        String userPartnerName = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                "partnerName", userVO.getUserServerID() + "_partnerNameId", "");
        // Keyed by server id, for example "42_userIdKey"; 0 means absent, and only then is the
        // local id written, so the first id stored for a server user is kept.
        long id = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID",
                userVO.getUserServerID() + "_userIdKey", 0L);
        com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userServerID", "userServerIdKey",
                userVO.getUserServerID());
        if (id == 0) {
            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(mContext, "userID",
                    userVO.getUserServerID() + "_userIdKey", userVO.getUserID());
        }
        String partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                "partnerReferenceId", userVO.getUserServerID() + "_partnerReferenceId_pref", "");

        // A null list skips both of the first two branches and ends in the final else, which
        // fetches the categories.
        if (response.getInstituteList() != null && TextUtils.isEmpty(userPartnerName)) {
            // One institute: recorded as not multi, then switched to if it has a reference id, or
            // the categories are fetched directly if not.
            if (response.getInstituteList().size() == 1) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext,
                        userVO.getUserID() + "_moreThenOneInstituteId", false);
                FetchInstituteListResponse.data institute = response.getInstituteList().get(0);
                if (!institute.getPartnerReferenceId().isEmpty()) {
                    selectedPartnerId = institute.getPartnerReferenceId();
                    selectedPartnerName = institute.getPartnerName();
                    KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(userVO.getToken(), this, selectedPartnerId);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(userVO.getToken(), this);
                }
            } else if (response.getInstituteList().size() > 1) {
                // The user picks the institute on the institute list, which fetches the categories itself.
                GlobalDataManager.getInstance().setMultiInstitute(true);
                com.rentalio.epubreader.Utility.Utils.insertSharedPreferenceBooleanValue(mContext,
                        userVO.getUserID() + "_moreThenOneInstituteId", true);
                Intent intent = new Intent(mContext, InstituteListActivity.class);
                // The institute list opens in a new, cleared task, so Back cannot return to this
                // sign-in screen, which finishes below.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isFromSignIn", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            } else {
                GlobalDataManager.getInstance().setMultiInstitute(false);
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(userVO.getToken(), this);
            }
        } else if (response.getInstituteList() != null && !response.getInstituteList().isEmpty() && !partnerId.isEmpty()) {
            // the user chose an institute before: switch to it again
            userPartnerIdExist = true;
            KitabooServiceAPI.getObject().getServiceAdapter().callSwitchInstitute(userVO.getToken(), this, partnerId);
        } else {
            GlobalDataManager.getInstance().setMultiInstitute(false);
            KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(userVO.getToken(), this);
        }
    }

    /**
     * Both branches end the same way: the UserVO takes the switched institute's token and the
     * categories are fetched with it.
     */
    private void onInstituteSwitched(SwitchInstituteResponse response) {
        UserVO userVO = UserController.getInstance(mContext).getUserVO();
        if (userPartnerIdExist) {
            // Re-reads the stored reference id and the local id kept under the server id, then
            // puts the new token on that database record.
            String partnerId = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext,
                    "partnerReferenceId", userVO.getUserServerID() + "_partnerReferenceId_pref", "");
            long userId = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "userID",
                    userVO.getUserServerID() + "_userIdKey", 0L);
            DBController.getInstance(mContext).getManager().updateUserTokenByPartnerID(userId, response.getUserToken(), partnerId);
        } else {
            // A first choice: the id and name picked in onInstitutesFetched are stored per server
            // user, so the next sign-in takes the remembered-institute branch.
            userVO.setUserPartnerID(selectedPartnerId);
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerReferenceId",
                    userVO.getUserServerID() + "_partnerReferenceId_pref", selectedPartnerId);
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "partnerName",
                    userVO.getUserServerID() + "_partnerNameId", selectedPartnerName);
            DBController.getInstance(mContext).getManager().updateUserPartnerID(selectedPartnerId,
                    userVO.getUserServerID(), response.getUserToken());
        }
        // Later requests read the token from this UserVO, so it must hold the switched institute's
        // token before fetchCategory.
        userVO.setToken(response.getUserToken());
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(response.getUserToken(), this);
    }

    /**
     * Opens the bookshelf in a new, cleared task and finishes the sign-in screen.
     */
    private void openBookShelf() {
        // Taken before starting the new task so finish and the transition act on the sign-in
        // activity.
        Activity activity = getActivity();
        Utils.insertSharedPreferenceBooleanValue(mContext, "playerhelpscreen", true);
        Intent intent = new Intent(mContext, BookShelfActivity.class);
        // The signed-in UserVO travels to the bookshelf as an extra.
        intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
        // The three flags start the bookshelf in a new task and clear the old one, so Back cannot
        // reach the sign-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }

    /**
     * Opens the session screen with the token the refusal carried; it signs in again with the stored name
     * and the password held in the UserVO (kept in memory, not in the preferences) once a session is ended.
     */
    private void openSessionLimit(String token) {
        // The name is kept, while the password key is written empty, matching what onSignedIn
        // stores.
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "user_name", mUserName);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "password", "");
        UserVO userVO = UserController.getInstance(mContext).getUserVO();
        // The refusal's message is the token; it goes into the shared UserVO for
        // SessionLimitActivity to use.
        userVO.setToken(token);
        userVO.setUserPassword(mPassword.trim());
        userVO.setUserName(mUserName);
        Intent intent = new Intent(mContext, SessionLimitActivity.class);
        intent.putExtra("SessionUserLogin", true);
        intent.putExtra("isFromSignIn", true);
        startActivity(intent);
        // Unlocks the form so it is usable if the user returns from the session screen without
        // signing in.
        setEnabled(true);
    }

    @Override
    public void requestErrorOccured(ServiceException se) {
        // An error that arrives after the fragment has left its activity is ignored.
        if (getActivity() == null) {
            return;
        }
        // No exception at all still ends the attempt, with the 400 message and no field shaken.
        if (se == null) {
            showError(Utils.getMessageForError(mContext, 400), null);
            return;
        }
        // All three must hold: code 409, the active_manage_session resource on, and a non-empty
        // message; a 409 with session management off falls through to the generic refusal below.
        if (se.getCode() == SESSION_LIMIT_RESPONSE_CODE && mContext.getResources().getBoolean(R.bool.active_manage_session)
                && !TextUtils.isEmpty(se.getMessage())) {
            if (mListener != null) {
                mListener.onDeclineButtonPress();
            }
            openSessionLimit(se.getMessage());
            return;
        }
        // Starts from the 400 message; if invalidFields has entries, only the first entry's code
        // counts, so a first entry of 601 gives getMessageForError(mContext, 601).
        String message = Utils.getMessageForError(mContext, 400);
        if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> pair = se.getInvalidFields().entrySet().iterator().next();
            message = Utils.getMessageForError(mContext, pair.getValue().intValue());
        }
        // The message is both written under the fields and shown in a long toast.
        showError(message, _edtPassword);
        DialogUtils.displayToast(mContext, message, Toast.LENGTH_LONG, Gravity.CENTER);
    }
}
