/*
 * Reports only whether an analytics fetch succeeded, tagged FETCHANALYTICSREQUEST; it keeps no
 * payload and no error.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * * Service Response for Analytics Service
 *
 */
public class AnalyticsServiceResponse implements IServiceResponse {
	private boolean _isSuccess = false;

	@Override
	public ServiceException getErrorMessage() {
		// Always null, because this class has no error field; callers must rely on isSuccess
		// alone.
		return null;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHANALYTICSREQUEST;
	}

}
