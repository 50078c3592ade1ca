/*
 * Holds the user settings reply: a UserSettingVO with the settings and an org.json JSONArray of
 * pen colours, beside the success flag and ServiceException, each kept as it was given to its
 * setter.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONArray;


/**
 * The user's settings and pen colours from the server.
 */
public class UserSetttingResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setSettingVO runs.
	 */
	private UserSettingVO mSettingVO;
	/**
	 * Kept as the raw JSONArray, so readers index it and convert the entries themselves; the same
	 * array is returned, so changes made through it are seen by later readers.
	 */
	private JSONArray mPenColors;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}

	public UserSettingVO getSettingVO() {
		return mSettingVO;
	}

	public void setSettingVO(UserSettingVO mSettingVO) {
		this.mSettingVO = mSettingVO;
	}

	public JSONArray getPenColors() {
		return mPenColors;
	}

	public void setPenColors(JSONArray mPenColors) {
		this.mPenColors = mPenColors;
	}
}
