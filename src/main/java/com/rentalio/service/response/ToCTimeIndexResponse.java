/*
 * Holds the reply to a TOC_TIME_INDEX_REQUEST request: the success flag, an optional
 * ServiceException and the time index as one unparsed String.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the time index of an audio or video book's contents.
 */
public class ToCTimeIndexResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Raw text exactly as passed to setData. This class imposes no format and leaves the field
	 * null until it is set.
	 */
	private String data;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.TOC_TIME_INDEX_REQUEST;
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
