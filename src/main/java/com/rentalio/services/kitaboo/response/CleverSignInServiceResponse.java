/*
 * Carries the result of a Clever sign-in request: the success flag, a response code, a response
 * message and any ServiceException. The error and the success flag each have two pairs of
 * accessors, setErrorMessage/set_error and setSuccess/set_isSuccess. Both pairs write the same
 * field, so a read through one pair sees writes made through the other.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class CleverSignInServiceResponse implements IServiceResponse {

	private ServiceException _error;
	private boolean _isSuccess = false;
	private String responseMessage;
	/**
	 * Boxed Integer, so getResponseCode returns null until setResponseCode is called.
	 */
	private Integer responseCode;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.CLEVER_SIGNIN_REQUEST;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.services.interfaces.IServiceResponse#isSuccess()
	 */
	@Override
	public boolean isSuccess() {
		
		return _isSuccess;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.services.interfaces.IServiceResponse#getErrorMessage()
	 */
	@Override
	public ServiceException getErrorMessage() {
		
		return _error;
	}

	public void setErrorMessage(ServiceException pError) {
		_error = pError;
	}
	
	public Integer getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(Integer pResponseCode) {
		responseCode = pResponseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String pResponseMessage) {
		responseMessage = pResponseMessage;
	}

	/**
	 * Reads the same field as getErrorMessage.
	 */
	public ServiceException get_error() {
		return _error;
	}

	public void set_error(ServiceException pError) {
		_error = pError;
	}

	/**
	 * Reads the same field as isSuccess.
	 */
	public boolean is_isSuccess() {
		return _isSuccess;
	}

	public void set_isSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}
	
}
