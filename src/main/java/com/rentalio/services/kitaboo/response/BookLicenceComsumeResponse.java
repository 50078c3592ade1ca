/*
 * Reports whether a mark-device-consumed request succeeded, together with any ServiceException set
 * on failure; it carries no other data.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/*
 * Service response of MarkDeviceConsumeService
 * 
 */

public class BookLicenceComsumeResponse implements IServiceResponse {
	private boolean _isSuccess = false;
	/**
	 * Package-private, unlike the success flag, so classes in this package can also reach it
	 * directly.
	 */
	ServiceException _errorMessage;
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}
	
	public void setSuccess (boolean isSuccess){
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}
	
	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}
	
	public void setErrorMessage(ServiceException pErrorMessage) {
		_errorMessage = pErrorMessage;
	}
}
