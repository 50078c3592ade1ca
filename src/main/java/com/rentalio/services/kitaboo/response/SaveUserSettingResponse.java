/*
 * Holds the outcome of saving the user's settings: the success flag and ServiceException as
 * elsewhere, plus the audio mode value that the setter records.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * Result of saving the user's settings, with the audio mode that was saved.
 */
public class SaveUserSettingResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * A primitive boolean that defaults to false, so an unset audio mode looks the same as audio
	 * mode off.
	 */
	private boolean mAudioMode;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SAVE_USER_SETTING;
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

	/**
	 * Returns the value given to setAudioMode, which is independent of isSuccess.
	 */
	public boolean isAudioMode() {
		return mAudioMode;
	}

	public void setAudioMode(boolean mAudioMode) {
		this.mAudioMode = mAudioMode;
	}
}
