/*
 * Reports the outcome of a like request for a book under HIT_LIKE_SERVICE_REQUEST. It carries the
 * book ID, a book URL, a success flag and an error, all set by the caller.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class HitLikeForBookResponse implements IServiceResponse {
	/**
	 * Non-null by default, unlike the error field, which stays null until set.
	 */
	private String mBookURL = "";
	private boolean _isSuccess = false;
	private ServiceException mErrormsg;
	/**
	 * Zero until setBookId runs, so a zero means either the ID was never set or the book's ID was
	 * zero.
	 */
	private long bookId;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.HIT_LIKE_SERVICE_REQUEST;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrormsg;
	}

	public void setErrorMessage(ServiceException mErrormsg) {
		this.mErrormsg = mErrormsg;
	}

	public String getBookURL() {
		return mBookURL;
	}

	public void setBookURL(String response) {
		mBookURL = response;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean _isSuccess) {
		this._isSuccess = _isSuccess;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
}
