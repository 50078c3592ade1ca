/*
 * Carries the outcome of one FETCH_COLLECTION_CBMID_REQUEST as a success flag, an optional
 * ServiceException and the id string. The object is a plain holder: it is filled through its
 * setters and read through the getters of IServiceResponse.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the id the server gave a collection.
 */
public class FetchCollectionCBMIdResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Stays null until setAssignedKitabooId is called, and nothing in this class ties it to the
	 * success flag.
	 */
	private String assignedKitabooId;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST;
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

	public String getAssignedKitabooId() {
		return assignedKitabooId;
	}

	public void setAssignedKitabooId(String assignedKitabooId) {
		this.assignedKitabooId = assignedKitabooId;
	}
}
