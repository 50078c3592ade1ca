/*
 * Carries only the outcome of saving session history for several books: the success flag and an
 * optional ServiceException, set by the reply handler and tagged
 * SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * Result of saving the last session times of several books.
 */
public class SaveSessionHistoryForMutipleBooksResponse implements IServiceResponse {

	/**
	 * Defaults to false, so failure is reported unless setSuccess(true) is called.
	 */
	private boolean mSuccess = false;
	private ServiceException mErrorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST;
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
