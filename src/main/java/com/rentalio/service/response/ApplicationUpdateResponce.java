/*
 * A mutable holder for the update check's outcome. The request type is constant, success starts
 * false and errorMessage starts null until the setters run.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the application-update check.
 */
public class ApplicationUpdateResponce implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Starts at 0. It is kept apart from success, and nothing in this class keeps the two in
	 * agreement.
	 */
	private int responseCode;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.APPLICATIONUPDATE;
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

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
