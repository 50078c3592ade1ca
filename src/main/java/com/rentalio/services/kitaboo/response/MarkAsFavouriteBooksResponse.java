/*
 * Holds the outcome of a mark-as-favourite call: a success flag that starts false, an optional
 * ServiceException, a book URL that starts as an empty string, and a book id. A handler fills it
 * through the setters, and readers go through IServiceResponse, which tags it with the
 * MARK_AS_FAVOURITE service type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class MarkAsFavouriteBooksResponse implements IServiceResponse {

	private ServiceException mErrormsg;
	private String mBookURL = "";

	private boolean _isSuccess = false;
	private long bookId;


	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.MARK_AS_FAVOURITE;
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
