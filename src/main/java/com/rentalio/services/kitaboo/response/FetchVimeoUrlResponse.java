/*
 * Carries a video URL and its duration for VIMEO_URL_REQUEST, together with a success flag and an
 * error that the caller sets.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class FetchVimeoUrlResponse implements IServiceResponse {

	private String mURL = "";
	private boolean isSuccess = false;
	private ServiceException _exeptionFromRespose;
	/**
	 * Zero until setDuration runs. Its unit is whatever the caller passes, since no conversion
	 * happens here.
	 */
	private int mDuration = 0;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.VIMEO_URL_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public String getURL() {
		return mURL;
	}

	public void setURL(String response) {
		mURL = response;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}
	public int getDuration(){
		return mDuration;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _exeptionFromRespose;
	}

	/**
	 * Stores the exception as given without changing isSuccess, so callers have to set both.
	 */
	public void setErrorMessage(ServiceException e) {
		_exeptionFromRespose = e;

	}

}
