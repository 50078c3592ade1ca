/*
 * A mutable holder that the caller fills with setters after the server answers. The request type
 * is a constant. Until their setters run, success is false, errorMessage is null, and ugcID and
 * status are 0.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the answer to accepting or declining a shared note.
 */
public class AcceptCollaborationDataResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private long ugcID;
	/**
	 * Stored as the plain int it was set to. Nothing here checks or interprets it.
	 */
	private int status;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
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

	public long getUgcID() {
		return ugcID;
	}

	public void setUgcID(long ugcID) {
		this.ugcID = ugcID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
