/*
 * Carries a secure media URL answer, tagged KALTURA_SECURE_URL_REQUEST, with a success flag that
 * the caller sets.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class FetchSecureUrlResponse implements IServiceResponse {

	/**
	 * Starts non-null, so getURL returns null only if setURL is given null.
	 */
	private String mURL = "";
	private boolean isSuccess = false;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.KALTURA_SECURE_URL_REQUEST;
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

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Always null here, so a failure shows only through isSuccess.
	 */
	@Override
	public ServiceException getErrorMessage() {
		return null;
	}

}
