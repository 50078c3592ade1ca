/*
 * Carries the password-reset URL for FORGOT_PASSWORD_REQUEST_URL, with a success flag and an error
 * set by the caller.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class ForgotPasswordResponse implements IServiceResponse {

	private String forgotUrl;
	private boolean mIsSuccess = false;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or write it
	 * without going through the setter.
	 */
	ServiceException mErrorMessage;
	
	public String getForgotUrl() {
		return forgotUrl;
	}

	public void setForgotUrl(String forgotUrl) {
		this.forgotUrl = forgotUrl;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL;
	}

	public void setSuccess(boolean flag) {
		mIsSuccess = flag;
	}

	@Override
	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setErrorMessage(ServiceException message) {
		mErrorMessage = message;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

}
