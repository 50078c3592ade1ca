/*
 * Carries the result of a ClassLink sign-in request: a success flag, a response message and any
 * ServiceException, reported as CLASSLINK_SIGNIN_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * 
 * @class ClassLinkSignInServiceResponse
 */
public class ClassLinkSignInServiceResponse implements IServiceResponse {
	private ServiceException _error;
	private boolean _isSuccess = false;
	/**
	 * Null until setResponseMessage runs, because no default is given.
	 */
	private String responseMessage;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String pResponseMessage) {
		this.responseMessage = pResponseMessage;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.CLASSLINK_SIGNIN_REQUEST;
	}

	@Override
	public boolean isSuccess() {

		return _isSuccess;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {

		return _error;
	}

	public void setErrorMessage(ServiceException pError) {
		_error = pError;
	}

}
