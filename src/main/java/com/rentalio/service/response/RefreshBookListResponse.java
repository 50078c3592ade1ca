/*
 * Carries the reply to a REFRESH_BOOKLIST request: a success flag, an optional ServiceException
 * and the changed-book data as a single String that this class does not parse.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the books changed since the bookshelf was last loaded.
 */
public class RefreshBookListResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private String mBookResponse;

	/**
	 * Returns REFRESH_BOOKLIST whatever the outcome, so the tag names the kind of request, not
	 * whether it worked.
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_BOOKLIST;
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

	public String getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}
}
