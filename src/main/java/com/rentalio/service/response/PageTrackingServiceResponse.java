/*
 * Returns the outcome of a PAGETRACKINGREQUEST request: the success flag, an optional
 * ServiceException and the book id the tracking was saved for.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to saving the page tracking of a book.
 */
public class PageTrackingServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * A long that reads 0 when setBookID was never called, so a zero id cannot be told from an
	 * unset one.
	 */
	private long bookID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.PAGETRACKINGREQUEST;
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

	public long getBookID() {
		return bookID;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}
}
