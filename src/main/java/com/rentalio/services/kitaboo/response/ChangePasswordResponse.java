/*
 * Carries only a success flag and the error of a failed call, with no payload. A response that was
 * never filled reads as failed, because the flag starts false.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * Result of a password change.
 */
public class ChangePasswordResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.CHANGE_PASSEORD_REQUEST;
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
}
