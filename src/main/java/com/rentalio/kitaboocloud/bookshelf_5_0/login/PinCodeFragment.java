/*
 * Builds its own view with a user name field and a pin field, and replaces the click handling so
 * the button sends a pin check instead of a password sign-in. It reuses SignFragment's error
 * display, enabling and server callbacks. The answer arrives in the inherited requestCompleted or
 * requestErrorOccured, so every step after a good answer is the parent's.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.services.adapter.KitabooServiceAPI;

/**
 * Sign-in page of NewLoginScreen when R.bool.pincode_login_enable is set: the user signs in with a pin
 * (ValidatePinServiceRequest: the user name as its key, the pin as its pair). The server answers as for a sign-in, so what follows is SignFragment's.
 */
public class PinCodeFragment extends SignFragment {

    private EditText _edtPin;
    private EditText _edtUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SignFragment.initView is not called, so only the inherited button and error view are
        // bound here. The parent's own user name and password fields stay null, and the parent's
        // setEnabled checks for that.
        View view = inflater.inflate(R.layout.login_pincode, container, false);
        _edtPin = (EditText) view.findViewById(R.id.edtpincode);
        _edtUser = (EditText) view.findViewById(R.id.edtusername);
        _edtUser.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
        _btnSignIn = (Button) view.findViewById(R.id.btnsignin);
        _txtError = (TextView) view.findViewById(R.id.signin_error);
        _edtPin.setHint(getResources().getString(R.string.hint_pincode));
        _btnSignIn.setText(getResources().getString(R.string.login_btn_text));
        // Hidden with INVISIBLE so the error line keeps its space until showError fills it.
        _txtError.setVisibility(View.INVISIBLE);
        _btnSignIn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == _btnSignIn) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtPin);
            String pin = _edtPin.getText().toString().trim();
            // Only an empty pin is refused here. The user name is sent trimmed, without a check of
            // its own.
            if (pin.isEmpty()) {
                showError(mContext.getResources().getString(R.string.alert_empty_pincode), _edtPin);
            } else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                // The form stays disabled until showError, on a refusal or a failed request,
                // enables it again; this blocks a second request while one runs.
                setEnabled(false);
                _txtError.setVisibility(View.INVISIBLE);
                KitabooServiceAPI.getObject().getServiceAdapter().pinCodeValidator(_edtUser.getText().toString().trim(), pin, this);
            }
        }
    }

    @Override
    protected void setEnabled(boolean enabled) {
        // The parent handles the button and whichever of its own fields exist; the two fields of
        // this layout are added here, so onCreateView must have run before any call.
        super.setEnabled(enabled);
        _edtPin.setEnabled(enabled);
        _edtUser.setEnabled(enabled);
    }
}
