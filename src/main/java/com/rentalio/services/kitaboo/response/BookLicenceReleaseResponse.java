/*
 * Reports whether a mark-device-release request succeeded, together with any ServiceException set
 * on failure; it carries no other data.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/*
 * Service response of MarkDeviceReleaseService
 * 
 */

public class BookLicenceReleaseResponse implements IServiceResponse {
	private boolean _isSuccess = false;
	/**
	 * Stays null unless setErrorMessage is called, so a null error does not by itself mean
	 * success; check isSuccess.
	 */
	private ServiceException _errorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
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
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException pErrorMessage) {
		_errorMessage = pErrorMessage;
	}
}
