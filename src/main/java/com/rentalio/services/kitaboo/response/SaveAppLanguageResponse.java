/*
 * Carries the outcome of saving the app language under APP_LANGUAGE_SAVE. It holds only a success
 * flag that starts false and an optional ServiceException, each with a plain setter and getter.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class SaveAppLanguageResponse implements IServiceResponse {

	private boolean _isSuccess = false;
	private ServiceException _errorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.APP_LANGUAGE_SAVE;
	}

	@Override
	public boolean isSuccess() {

		return _isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	public void setErrorMessage(ServiceException _errorMessage) {
		this._errorMessage = _errorMessage;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

}
