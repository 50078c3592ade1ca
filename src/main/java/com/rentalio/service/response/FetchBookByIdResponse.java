/*
 * Holds the raw details text of one book and the call's outcome. The request type is constant, and
 * every field stays at its default until its setter runs.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the details of one book.
 */
public class FetchBookByIdResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * The unparsed answer text. It is stored and returned as is.
	 */
	private String mBookResponse;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOK_INFO;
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
