/*
 * Reports whether a delete-all-sessions request succeeded, with its timestamp and any
 * ServiceException, tagged DELETE_ALL_SESSIONCODE_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * @class DeleteAllSessionServiceResponse
 */
public class DeleteAllSessionServiceResponse implements IServiceResponse {

	private ServiceException _error;
	private boolean _isSuccess = false;
	/**
	 * Null until set_timestamp is called, because no default is given.
	 */
	private String _timestamp;

	public String get_timestamp() {
		return _timestamp;
	}

	public void set_timestamp(String _timestamp) {
		this._timestamp = _timestamp;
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

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST;

	}

}
