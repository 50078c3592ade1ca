/*
 * Holds the outcome of a mark-as-visited more-info call: a success flag that starts false, an
 * optional ServiceException, a book URL that starts empty, and a book id. It is tagged with the
 * MARK_AS_VISITED_MORE_INFO service type, so code holding an IServiceResponse can tell it apart
 * from the favourite response.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class MarkBookAsVisitedMoreInfoResponse implements IServiceResponse {

	private ServiceException mErrormsg;
	private String mBookURL = "";

	private boolean _isSuccess = false;
	/**
	 * A primitive long, so it reads 0 until setBookId is called.
	 */
	private long bookId;


	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.MARK_AS_VISITED_MORE_INFO;
	}

	@Override
	public ServiceException getErrorMessage() {

		return mErrormsg;
	}

	public void setErrorMessage(ServiceException errorMsg) {
		this.mErrormsg = errorMsg;
	}

	public String getBookURL() {

		return mBookURL;
	}

	public void setBookURL(String mBookURL) {
		this.mBookURL = mBookURL;
	}

	@Override
	public boolean isSuccess() {

		return _isSuccess;
	}

	public void setSuccess(boolean success) {
		this._isSuccess = success;
	}

	public long getBookId() {
		return (this.bookId);
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}


}
