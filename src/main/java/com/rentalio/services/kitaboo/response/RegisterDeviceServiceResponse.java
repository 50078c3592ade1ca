/*
 * Carries the result of device registration: a success flag, an error, and a response code and
 * message as strings. The flag and the error each have two sets of accessors on the same fields.
 * is_isSuccess and set_isSuccess sit beside isSuccess, and get_error and set_error sit beside
 * getErrorMessage.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class RegisterDeviceServiceResponse implements IServiceResponse {

	private ServiceException _error;
	private String responseCode;
	private String responseMsg;
	private boolean _isSuccess = false;

	public boolean is_isSuccess() {
		return _isSuccess;
	}

	public void set_isSuccess(boolean isSuccess) {
		this._isSuccess = isSuccess;
	}

	

	/**
	 * Sets the flag to false, the same value its initialiser already gives.
	 */
	public RegisterDeviceServiceResponse() {
		this._isSuccess = false;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.REGISTERDEVICE_REQUEST;

	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;

	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;

	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	/**
	 * @return the _error
	 */
	public ServiceException get_error() {
		return _error;
	}

	/**
	 * @param _error
	 *            the _error to set
	 */
	public void set_error(ServiceException _error) {
		this._error = _error;
	}

}
