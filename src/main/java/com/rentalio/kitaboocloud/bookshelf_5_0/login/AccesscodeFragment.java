/*
 * Lets the user redeem an access code on the login screen, sending the typed text to a remote
 * service and opening the registration screen when the code is accepted. The view is inflated and
 * styled once from the global theme; listeners on the field keep the Go button's enabled state and
 * the floating label in step with what is typed and with focus. Go, or the keyboard's Done action,
 * checks the network and input, disables the controls and calls the service with this fragment as
 * listener. The listener callbacks either store the login time and move on, or re-enable the
 * controls and show the error.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.RegistrationActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the service listener for both the access-code request and the email registration
 * request; the two replies are told apart by their request type.
 */
public class AccesscodeFragment extends Fragment implements IServiceResponseListener, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Captured in onAttach, which runs before onCreateView, so every later use of it during
     * inflation already has a context.
     */
    private Context mContext;
    private RelativeLayout accessidlayout;
    private EditText _edtaccesskey;
    private TextView accesstext, _acesscode_error;
    /**
     * When it holds non-empty text, initviewforaccessFrag puts that text back into the field and
     * gives the field focus.
     */
    private String mEditAccessText;
    /**
     * Sent as the value of each argument the service calls do not fill from the screen.
     */
    private final String EMPTY = "";
    private Button _btnGo;
    private TextView redeemAccessCode;
    private Typeface mTypeface;
    private CustomProgressDialog mDialog;
    /**
     * Maximum number of characters the access field accepts; 255 typed characters are kept and a
     * 256th is dropped by the length filter.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    // regular expression for email.
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Read once during view setup; its colour is used for the inline error text when the server's
     * error code has no mapped message.
     */
    private UserSettingVO mUserSettingVO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Phones get the mobile layout and other devices the regular one; both must contain every
        // view id looked up in initviewforaccessFrag.
        View temp = null;
        if (Utils.isMobile(mContext))
            temp = inflater.inflate(R.layout.login_access_mobile, container, false);
        else
            temp = inflater.inflate(R.layout.login_access, container, false);
        // Keeps the soft keyboard closed when the screen first appears, until the user taps the
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initviewforaccessFrag(temp);

        return temp;
    }

    /**
     * Applies the saved language to this fragment's resources and stores the same code again under
     * "locale" in "myPrefs".
     */
    private void setLocale(String lang) {
        Locale myLocale;
        // Traditional Chinese is special-cased because a Locale built from "zh_TW" as a single
        // argument would treat the whole string as a language code instead of language plus
        // region.
        if (lang.equals("zh_TW")) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Pushes the updated configuration through the fragment's own callback so code hooked to
        // configuration changes sees the new locale.
        this.onConfigurationChanged(conf);

        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs",
                "locale", lang);
    }

    /**
     * Runs after the views exist, so the field and label that direction is applied to are already
     * bound; the keyboard is hidden again here as well.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Set Selected Language
        String langCode = Utils.getSharedPreferenceStringValue(mContext,
                "myPrefs", "locale", "");
        // The stored value is passed unchanged; setLocale then writes it back under the same key.
        setLocale(langCode);
        // Both the field and its floating label read the same stored code, so they always get the
        // same direction.
        setEditTextDirection(_edtaccesskey);
        setHintTextDirection(accesstext);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Binds views and styles them from the theme, then wires listeners before restoring saved text
     * so the restored text goes through the text watcher and enables Go.
     */
    private void initviewforaccessFrag(View v) {
        mTypeface = Typeface.createFromAsset(mContext.getAssets(),
                getResources().getString(R.string.text_font_style));

        _edtaccesskey = (EditText) v.findViewById(R.id.edtaccesskey1);
        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
        accessidlayout = (RelativeLayout) v.findViewById(R.id.accessidlayout);
        _btnGo = (Button) v.findViewById(R.id.btngo3);
        AccessibilityController.setViewAccessibility(_btnGo);

        _acesscode_error = (TextView) v.findViewById(R.id.acesscode);
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        // Go's rounded background takes its fill colour from the login screen theme and its second
        // colour from the forgot-password theme entry.
        _btnGo.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
        accesstext = (TextView) v.findViewById(R.id.accesstext);
        redeemAccessCode = (TextView) v.findViewById(R.id.txtRedeemCode);
        _btnGo.setOnClickListener(this);

        // Go starts disabled and half transparent; the text watcher turns it on once the field
        // holds at least one character.
        _btnGo.setEnabled(false);
        _btnGo.setAlpha(0.5f);
        if (getResources().getBoolean(R.bool.is_TDEE))
            _btnGo.setAllCaps(false);
        // Limits typed characters to the set listed in the allowed-characters string resource.
        _edtaccesskey.setKeyListener(DigitsKeyListener
                .getInstance(mContext.getResources().getString(
                        R.string.emailid_field_character_allowed)));
        _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (getResources().getBoolean(R.bool.is_MHE_China)) {
            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        } else {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }
        // setFilters replaces every filter already on the field, so this single length filter is
        // the only one applied.
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(
                USER_NAME_CHARACTER_UPER_LIMIT);
        _edtaccesskey.setFilters(inputFilter);


        ///Set Curser Color
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(_edtaccesskey, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        // Must come before the restore below: setText then fires onTextChanged, which enables Go
        // for the restored text.
        setlistnerforaccessFrag();
        setClientConfigforaccessFrag();
        if (mEditAccessText != null && !mEditAccessText.isEmpty()) {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();
        }

        // Only true when saved text was restored and focus requested above; the panel and floating
        // label are then shown in their focused state at once.
        if (_edtaccesskey.hasFocus()) {
            if (getResources().getBoolean(R.bool.is_MHE_China)) {
                accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
            } else {
                accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            }
            // The theme colour and opacity set the panel's look; the fixed 0.5 alpha on the next
            // line is what remains in effect.
            accessidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
            accessidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));

            accessidlayout.setAlpha(0.5f);
            accesstext.setVisibility(View.VISIBLE);
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            accesstext.startAnimation(mAnimation);
        }

        // On the keyboard's Done action a non-empty field triggers Go through callOnClick, so the
        // keyboard is hidden before submission just as for a tap; returning false lets the default
        // Done handling still run.
        _edtaccesskey
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (!(_edtaccesskey.getText().toString().isEmpty())) {
                                _btnGo.callOnClick();
                            }
                        }
                        return false;
                    }
                });
        // Text and hint colours are applied last and override the hint colour set earlier in this
        // method.
        _btnGo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
        redeemAccessCode.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
        _edtaccesskey.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
        _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));

        // The floating label's hint colour comes from the selected input panel colour when that
        // boolean resource is set, otherwise from the theme's hint colour.
        if (getResources().getBoolean(R.bool.is_Schoolspecialty_Thinklink)) {
            accesstext.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
        } else {
            accesstext.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }

        redeemAccessCode.setTypeface(mTypeface, Typeface.NORMAL);
        _btnGo.setTypeface(mTypeface, Typeface.NORMAL);
        if (getResources().getBoolean(R.bool.is_MHE_China)) {
            accesstext.setTypeface(mTypeface, Typeface.BOLD);
            _edtaccesskey.setTypeface(mTypeface, Typeface.BOLD);
        } else {
            accesstext.setTypeface(mTypeface, Typeface.BOLD);
            _edtaccesskey.setTypeface(mTypeface, Typeface.BOLD);
        }
    }

    /**
     * For the one client ID checked here the field is set up as an email entry, with the same
     * allowed characters, input type and 255-character limit applied during view setup.
     */
    private void setClientConfigforaccessFrag() {

        if (Utils.clientIDCheck(mContext).equals("porto")) {
            _edtaccesskey.setKeyListener(DigitsKeyListener
                    .getInstance(mContext.getResources().getString(
                            R.string.emailid_field_character_allowed)));
            _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] inputFilter = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(
                    USER_NAME_CHARACTER_UPER_LIMIT);
            _edtaccesskey.setFilters(inputFilter);
        }

    }

    /**
     * Adds the text watcher that controls Go and the focus listener that switches the panel
     * between focused and unfocused styles.
     */
    private void setlistnerforaccessFrag() {
        _edtaccesskey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Any edit hides the inline server error from a previous attempt.
                _acesscode_error.setVisibility(View.INVISIBLE);
                // Length is of the raw text, so a field holding only spaces still enables Go;
                // clickOnGo trims it and reports it as empty.
                if (s.length() > 0) {

                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha(1f);
                    _edtaccesskey.setError(null);
                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5f);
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
        _edtaccesskey.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the hint is cleared and the floating label is hidden, then shown again
                // with its animation only when the field is still empty.
                if (hasFocus) {
                    accesstext.setVisibility(View.INVISIBLE);
                    _acesscode_error.setVisibility(View.INVISIBLE);
                    _edtaccesskey.setHint("");
                    if (getResources().getBoolean(R.bool.is_MHE_China)) {
                        accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));

                    } else {
                        accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    }
                    accessidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
                    accessidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));

                    if (_edtaccesskey.getText().toString().isEmpty()) {
                        accesstext.setVisibility(View.VISIBLE);
                        Animation anim_hint_label = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        accesstext.startAnimation(anim_hint_label);
                    }

                } else if (!hasFocus) {
                    // The view can already be gone when focus is lost during teardown, so the
                    // keyboard is hidden only while a window token is available.
                    if (getView() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }


                    // With text present the panel is dimmed to half alpha and the label stays as
                    // it is; with an empty field the hint returns and the floating label is
                    // hidden.
                    if (!(_edtaccesskey.getText().toString().isEmpty())) {

                        if (getResources().getBoolean(R.bool.is_MHE_China)) {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                        } else {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                        }
                        accessidlayout.setAlpha(0.5f);

                    } else {
                        _edtaccesskey.setHint(getResources().getString(
                                R.string.hint_access));

                        if (getResources().getBoolean(R.bool.is_MHE_China)) {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));

                        } else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                        }
                        // Clearing the animation first stops the running label animation from
                        // overriding the hidden state.
                        accesstext.clearAnimation();
                        accesstext.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Only the Go button is registered with this listener; it hides the keyboard before
        // submitting.
        switch (v.getId()) {
            case R.id.btngo3:
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtaccesskey);
                clickOnGo();
                break;
        }
    }

    /**
     * Submits only when the network is available and the trimmed text is non-empty; for example "
     * " trims to length 0 and gets the empty-code error instead of a request.
     */
    private void clickOnGo() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            if (_edtaccesskey.getText().toString().trim().length() != 0) {
                // Field and button are disabled while a request is in flight so the same code
                // cannot be sent twice; requestErrorOccured turns them back on.
                _btnGo.setEnabled(false);
                _edtaccesskey.setEnabled(false);
                // For this client ID the text must be an email: the pattern needs a local part, an
                // @, dot-separated domain labels and a final label of at least two letters, so
                // text with no dot after the @ is rejected.
                if (Utils.clientIDCheck(mContext).equals("porto")) {
                    // check for format of email.
                    if ((_edtaccesskey.getText().toString()).matches(EMAIL_REGULAR_EXPRESSION)) {

                        // Only the second argument carries the trimmed email; all others are
                        // EMPTY, and the reply comes back as a registration request.
                        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(EMPTY, _edtaccesskey.getText()
                                .toString().trim(), EMPTY, EMPTY, EMPTY, EMPTY, this);
                    } else {
                        DialogUtils.displayToast(
                                mContext,
                                mContext.getResources().getString(
                                        R.string.alert_invalid_porto_email),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                        // A rejected email sends nothing, so the controls are re-enabled here
                        // directly.
                        _btnGo.setEnabled(true);
                        _edtaccesskey.setEnabled(true);
                    }
                } else {
                    callserviceforaccess();
                }
            } else {
                // Shows the error on the field and moves focus there; the controls stay enabled
                // because nothing was disabled on this path.
                _edtaccesskey.setError(mContext.getResources().getString(
                        R.string.alert_empty_accesscode));
                _edtaccesskey.requestFocus();
            }
        } else {
            // Without a network the request is not sent; the button is re-enabled and a toast
            // explains why.
            _btnGo.setEnabled(true);
            DialogUtils.displayToast(mContext,
                    mContext.getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done from the access field submits directly through clickOnGo; returning true marks the
        // action as handled.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == _edtaccesskey) {
                clickOnGo();
            }

        }
        return true;
    }

    /**
     * Sends the trimmed code with EMPTY as its second argument; the reply arrives in
     * requestCompleted or requestErrorOccured.
     */
    private void callserviceforaccess() {
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(_edtaccesskey.getText().toString().trim(), EMPTY, this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Replies are dispatched by request type; an access-code reply opens registration on
        // success, a registration reply only shows a toast on success.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
            AccessCodeServiceResponse accessCodeServiceResponse = (AccessCodeServiceResponse) response;
            if (accessCodeServiceResponse.isSuccess()) {
                // The server's GMT time stamp is converted to local milliseconds, and commit
                // writes it to "LOGIN_TIME" synchronously before the user file is created with
                // that same value.
                long accessCodeTimeStamp = BookExpiryUtils.gmtToLocalDateMillis(accessCodeServiceResponse.getTimeStamp());
                SharedPreferences.Editor mySharedPreferencesEditor = mContext.getSharedPreferences(
                        "myPrefs", Context.MODE_PRIVATE).edit();
                mySharedPreferencesEditor.putLong("LOGIN_TIME", accessCodeTimeStamp);
                mySharedPreferencesEditor.commit();
                BookExpiryUtils.createUserFileWithLoginTime(mContext, accessCodeTimeStamp);

                // A reply that comes after the user left the screen opens nothing: the fragment has
                // no activity left to start from or to finish.
                if (getActivity() == null) {
                    return;
                }
                // The boolean resource picks which registration activity opens; both receive
                // isFromSignUp=false and the trimmed code under "accesscode", and this activity is
                // finished afterwards.
                if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
                    Intent registrationFileIntent = new Intent(mContext, NewRegistrationActivity.class);
                    registrationFileIntent.putExtra("isFromSignUp", false);
                    registrationFileIntent.putExtra("accesscode", _edtaccesskey.getText().toString().trim());
                    startActivity(registrationFileIntent);
                    registrationFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();
                } else {
                    Intent registrationFileIntent = new Intent(mContext, RegistrationActivity.class);
                    registrationFileIntent.putExtra("isFromSignUp", false);
                    registrationFileIntent.putExtra("accesscode", _edtaccesskey.getText().toString().trim());
                    startActivity(registrationFileIntent);
                    registrationFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();
                }
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            RegistrationServiceResponse registrationServiceResponse = (RegistrationServiceResponse) response;
            if (registrationServiceResponse.isSuccess()) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.porto_registration_success), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // Every error re-enables the field and the Go button, so the code can be sent again.
        _edtaccesskey.setEnabled(true);
        _btnGo.setEnabled(true);

        if (exception != null) {
            // Only the first entry of the invalid-field map is read, since a map iterator gives
            // one entry per call to next.
            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    // only the first invalid field is reported
                    Map.Entry<String, Integer> pair = exception.getInvalidFields().entrySet().iterator().next();
                    // The numeric code is turned into text; when no message is mapped, the inline
                    // error label shows the generic invalid-code text in the user-settings colour
                    // instead of a toast.
                    String serverMessage = ErrorMSG_fromCode.Companion.getMessageFromCode(mContext, String.valueOf(pair.getValue()));
                    if (serverMessage == null) {
                        _acesscode_error.setText(mContext.getResources().getString(R.string.server_accesscode_invalid_msg));
                        _acesscode_error.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                        _acesscode_error.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.displayToast(mContext, serverMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
                // A registration failure toasts the message for the first invalid field's code,
                // then shakes the field and refocuses it.
                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pair = exception.getInvalidFields().entrySet().iterator().next();
                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, pair.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
                invalidAccesscode();
            }
        } else {
            // A null exception carries no request type, so only the progress dialog is dismissed
            // and a generic error toast is shown.
            dismissProgress();
            DialogUtils.displayToast(mContext,
                    Utils.getMessageForError(mContext, 400),
                    Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }

    /**
     * Plays the shake animation on the field, returns focus to it and re-enables Go so the user
     * can correct and resend.
     */
    private void invalidAccesscode() {
        Animation invalid = AnimationUtils.loadAnimation(mContext,
                R.anim.shakefordialog);
        _edtaccesskey.startAnimation(invalid);
        _edtaccesskey.requestFocus();
        _btnGo.setEnabled(true);
    }

    /**
     * The dialog is checked for null first, so calling this with no dialog does nothing.
     */
    private void dismissProgress() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Codes "ar" and "hb", in any letter case, give right-to-left text aligned to the end; every
     * other value, including no stored code, gives left-to-right aligned to the start.
     */
    private void setEditTextDirection(EditText editText) {
        String langCode = Utils.getSharedPreferenceStringValue(
                mContext, "myPrefs", "locale", "");
        if (langCode.equalsIgnoreCase("ar") || langCode.equalsIgnoreCase("hb")) {
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(5);
            editText.setGravity(Gravity.END);
        } else {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            editText.setGravity(Gravity.START);
        }
    }

    /**
     * Same rule as setEditTextDirection, applied to the floating label so it lines up with the
     * field's text.
     */
    private void setHintTextDirection(TextView textView) {
        String langCode = Utils.getSharedPreferenceStringValue(
                mContext, "myPrefs", "locale", "");
        if (langCode.equalsIgnoreCase("ar") || langCode.equalsIgnoreCase("hb")) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            textView.setTextAlignment(5);
            textView.setGravity(Gravity.END);
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            textView.setGravity(Gravity.START);
        }
    }

}
