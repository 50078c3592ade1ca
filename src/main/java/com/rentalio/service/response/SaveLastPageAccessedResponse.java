/*
 * Returns the result of a SAVE_LAST_PAGE_ACCESSED_REQUEST request: the success flag, an optional
 * ServiceException and the lastFolioId string.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to saving the last page read in a book.
 */
public class SaveLastPageAccessedResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Stored as a String exactly as given, so an empty string and null stay different. Nothing
	 * here relates the value to a page number.
	 */
	private String lastFolioId;

	/**
	 * A constant tag that does not depend on success.
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_LAST_PAGE_ACCESSED_REQUEST;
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

	public String getLastFolioId() {
		return lastFolioId;
	}

	public void setLastFolioId(String lastFolioId) {
		this.lastFolioId = lastFolioId;
	}
}
