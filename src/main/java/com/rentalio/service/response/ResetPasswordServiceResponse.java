/*
 * Reports only whether a RESET_PASSWORD_REQUEST worked, through a success flag and an optional
 * ServiceException; it carries no further data.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to a password reset.
 */
public class ResetPasswordServiceResponse implements IServiceResponse {

	/**
	 * Defaults to false, so unless setSuccess(true) is called the reset reads as failed.
	 */
	private boolean success;
	/**
	 * Null when no error was recorded.
	 */
	private ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.RESET_PASSWORD_REQUEST;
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
}
