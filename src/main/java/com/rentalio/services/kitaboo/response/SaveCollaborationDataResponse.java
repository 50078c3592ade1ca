/*
 * Carries the result of saving collaboration data under SAVE_COLLAB_DATA_REQUEST: a success flag
 * that starts false, an error, and a list of Long ids.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

public class SaveCollaborationDataResponse implements IServiceResponse {
	private ServiceException _errorMessage;
	private boolean isSuccess = false;
	/**
	 * Starts as an empty list rather than null, so getUgcID returns a usable list before setUgcID
	 * runs. setUgcID replaces the list, and passing null makes the getter return null.
	 */
	private ArrayList<Long> ugcID = new ArrayList<Long>();

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	public void setSuccess(boolean isSucces) {
		this.isSuccess = isSucces;

	}

	@Override
	public boolean isSuccess() {

		return isSuccess;
	}

	public ArrayList<Long> getUgcID() {
		return ugcID;
	}

	public void setUgcID(ArrayList<Long> ugcID) {
		this.ugcID = ugcID;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;

	}

	public void setErrorMessage(ServiceException errorMessage) {
		this._errorMessage = errorMessage;

	}

}
