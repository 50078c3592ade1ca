/*
 * Carries the outcome of a password reset under RESET_PASSWORD_REQUEST. It holds only a success
 * flag, which the constructor sets to false, and an optional ServiceException. No other data is
 * stored with it.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class ResetPasswordServiceResponse implements IServiceResponse {
	private ServiceException _erroeMessage;
	private boolean isSuccess;

	public ResetPasswordServiceResponse() {
		this.isSuccess = false;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.RESET_PASSWORD_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		this.isSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(
			ServiceException addExpBookServiceErrormsg) {
		this._erroeMessage = addExpBookServiceErrormsg;
	}

}
