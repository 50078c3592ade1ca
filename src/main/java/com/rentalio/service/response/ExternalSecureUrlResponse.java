/*
 * Holds a signed external link and the call's outcome. The request type is constant, and URL stays
 * null until setURL runs.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the signed address of an external link.
 */
public class ExternalSecureUrlResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Stored as given, with no check of its form. It is null until set.
	 */
	private String URL;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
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

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
