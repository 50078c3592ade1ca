/*
 * Holds the reply to a SAVE_COLLAB_DATA_REQUEST request: the success flag, an optional
 * ServiceException, a list of Long ids and a timestamp string.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to sharing the user's notes.
 */
public class SaveCollaborationDataResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Holds boxed Long values in a list kept by reference. Elements may be null, and the list
	 * itself is null until setUgcID runs.
	 */
	private ArrayList<Long> ugcID;
	/**
	 * Held as text and not parsed; its format is whatever the builder passes in.
	 */
	private String timestamp;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ArrayList<Long> getUgcID() {
		return ugcID;
	}

	public void setUgcID(ArrayList<Long> ugcID) {
		this.ugcID = ugcID;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
