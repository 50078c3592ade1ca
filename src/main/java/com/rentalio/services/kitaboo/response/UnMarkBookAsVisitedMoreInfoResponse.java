/*
 * Holds the answer to removing a book from the visited more-info list: the success flag, an
 * optional ServiceException and one string that is kept in mBookURL and read through getBookURL.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * Result of removing a book from the visited more-info list; the server's message.
 */
public class UnMarkBookAsVisitedMoreInfoResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setBookURL runs; nothing here checks it against mSuccess.
	 */
	private String mBookURL;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.UNMARK_AS_VISITED_MORE_INFO;
	}

	/**
	 * Reads mSuccess, which starts false, so the removal reads as failed until setSuccess(true) is
	 * called.
	 */
	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getBookURL() {
		return mBookURL;
	}

	public void setBookURL(String mBookURL) {
		this.mBookURL = mBookURL;
	}
}
