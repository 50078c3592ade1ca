/*
 * Shows a small drop-down popup with the user's name and buttons for sign-out, profile settings
 * and help, and carries out the sign-out after a yes/no confirmation. Callers create it with a
 * Context, call initView to build the popup, then setData to supply the anchor button and the
 * name, and then showHidePopup to toggle it. Sign-out and help are reported to an optional
 * SignOutListner, and sign-out first removes the user's login from the local database.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.kitaboocloud.controller.UserController;

public class SignoutDialog implements OnClickListener,
		OnDialogYesNoActionListner {
	private TextView _txtusername;
	private Button _btnsignout;
	private Button _btnprofilesetting;
	private Button _btnHelp;
	private PopupWindow _signOutPopup;
	private View _mView;
	private Context _mContext;
	int widhth=100;
	private String selectedFilter;
	private ImageView _imgPointer;
	private View _btnLogin;

	/**
	 * Only stores the Context; no view exists until initView runs, and isShowing returns false
	 * until then.
	 */
	public SignoutDialog(Context mContext) {
		_mContext = mContext;

	}

	public void setwidth(int widhth2) {
		widhth = widhth2;
	}

	private SignOutListner _listner;

	public void setOnSignOut(SignOutListner listner) {
		_listner = listner;
	}

	/**
	 * Must run before setData, showHidePopup or dismiss, since those use the views and the popup
	 * created here. The width is 262 density-independent pixels converted to pixels, e.g. 524 px
	 * at density 2.0, and the height wraps the content.
	 */
	public void initView() {

		LayoutInflater layoutInflater = (LayoutInflater) _mContext
				.getSystemService(_mContext.LAYOUT_INFLATER_SERVICE);
		_mView = layoutInflater.inflate(R.layout.userlogout_popup, null);
		float scale = _mContext.getResources().getDisplayMetrics().density;

		_signOutPopup = new PopupWindow(_mView, (int) (262 * scale),
				LayoutParams.WRAP_CONTENT);

		_signOutPopup.setContentView(_mView);
		_txtusername = (TextView) _mView.findViewById(R.id.txtusername);
		_btnsignout = (Button) _mView.findViewById(R.id.btnsignout);
		_btnsignout.setBackgroundColor(_mContext.getResources().getColor(
				R.color.signOutButtonBackground));
		_btnsignout.setOnClickListener(this);
		_btnprofilesetting = (Button) _mView
				.findViewById(R.id.btnprofilesetting);
		_btnHelp = (Button) _mView.findViewById(R.id.btnhelp);
		_btnHelp.setBackgroundColor(_mContext.getResources().getColor(
				R.color.helpButtonButtonBackground));
		_imgPointer = (ImageView) _mView.findViewById(R.id.imgPointer);

		_btnHelp.setOnClickListener(this);

		_btnprofilesetting.setOnClickListener(this);
		// hiding the profile settings if it is set false in the resources
		_btnprofilesetting.setVisibility(isVisible(View.VISIBLE));

		// Focusable and outside-touchable, together with a background drawable, let a tap outside
		// the popup dismiss it.
		_signOutPopup.setOutsideTouchable(true);
		_signOutPopup.setFocusable(true);
		_signOutPopup.setBackgroundDrawable(new BitmapDrawable());

		applySetting();
	}

	/**
	 * Help is hidden when the isHelpvisible resource is false. When it stays visible, it is
	 * disabled and drawn at half opacity only if the stored bookshelf type matches MOBILE ignoring
	 * case, so an unset preference (default "") leaves it enabled.
	 */
	private void applySetting() {
		if (_mContext.getResources().getBoolean(R.bool.isHelpvisible) == false)
			_btnHelp.setVisibility(View.GONE);
		if (_btnHelp.getVisibility() == View.VISIBLE) {
			String shelfType = Utils.getSharedPreferenceStringValue(_mContext,
					"myPrefs", Constants.BOOKSHELF_TYPE, "");
			if (shelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE
					.toString())) {
				_btnHelp.setEnabled(false);
				_btnHelp.setAlpha(0.5f);
			} else {
				_btnHelp.setEnabled(true);
				_btnHelp.setAlpha(1f);
			}
		}
	}

	/**
	 * Returns the given visibility, or GONE if the profile setting is hidden
	 */

	private int isVisible(int visible) {
		if (_mContext.getResources().getBoolean(R.bool.show_profile_setting) == false)
			visible = View.GONE;
		return visible;

	}

	/**
	 * The view is kept only so its width can be measured when the popup is shown, so this must be
	 * called before showHidePopup. Concatenating with "" makes a null name show as the text
	 * "null".
	 */
	public void setData(View view, String data) {
		_btnLogin = view;

		_txtusername.setText("" + data);

	}

	/**
	 * To show and hide popup
	 * 
	 * @param anchor
	 *            - view to show popup below
	 * 
	 */
	public boolean showHidePopup(View anchor) {
		// Toggles the popup: a visible popup is dismissed and false is returned; otherwise it is
		// shown below the anchor and true is returned.
		if (_signOutPopup.isShowing()) {
			_signOutPopup.dismiss();
			return false;
		} else {

			// The popup is pulled left by 252 dp minus the login button's measured width and up by
			// 10 dp. At density 2.0 with a 104 px button that is x = -(504 - 104) = -400 px and y
			// = -20 px.
			float scale = _mContext.getResources().getDisplayMetrics().density;
			int deviceDensityPixel = (int) (10 * scale);

			int val = ((int) (252 * scale) - _btnLogin.getMeasuredWidth());
			_signOutPopup.showAsDropDown(anchor, -val, -deviceDensityPixel);

			return true;
		}

	}

	public String getselectedItem() {
		return selectedFilter;
	}

	@Override
	public void onClick(View v) {

		// Sign-out dismisses the popup before asking for confirmation. The answer comes back to
		// onPostiveClick or onNegativeClick because this object is passed as the alert's listener.
		if (v.getId() == R.id.btnsignout) {
			dismiss();
			DialogUtils.showYesNoAlert(
					v,
					_mContext,
					_mContext.getResources().getString(
							R.string.alert_signout_title),
					_mContext.getResources().getString(
							R.string.alert_signout_message), this);

		} else if (v.getId() == R.id.btnprofilesetting) {
			_mContext.startActivity(new Intent(_mContext, ProfileSetting.class));
			dismiss();
		} else if (v.getId() == R.id.btnhelp) {
			dismiss();
			if (_listner != null) {
				_listner.onHelp();
			}

		}
	}

	public void dismiss() {
		_signOutPopup.dismiss();
	}

	public boolean isShowing() {
		return _signOutPopup != null ? _signOutPopup.isShowing() : false;
	}

	@Override
	public void onPostiveClick(Object object) {
		// Runs only after the user confirms: the current user's login is removed by server ID in
		// the database, and the listener is told only after that update.
		DBController
				.getInstance(_mContext)
				.getManager()
				.logoutUserByID(
						UserController.getInstance(_mContext).getUserVO()
								.getUserServerID());
		if (_listner != null) {
			_listner.onSignOut();
		}

	}

	/**
	 * Declining the sign-out does nothing more, since the popup was already dismissed.
	 */
	@Override
	public void onNegativeClick(Object object) {

	}

	/**
	 * Both callbacks run after the popup has been dismissed, and onSignOut runs only after the
	 * confirmed logout.
	 */
	public interface SignOutListner {
		public void onSignOut();

		public void onHelp();
	}

}
