/*
 * Carries the result of a recently-added-books request: a success flag that starts false, any
 * error, a list of IBook objects and a raw response string kept beside it. The list and the string
 * are independent, so setting one does not fill the other. Both stay null until their setters run.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

public class RecentlyAddedBooksResponse implements IServiceResponse {
	private ServiceException mErrormsg;
	private boolean _isSuccess = false;
	/**
	 * getRecentlyAddedBooks returns this same list object, so changes a caller makes to it show up
	 * in this response too.
	 */
	private ArrayList<IBook> mRecentlyAddedBooks;
	private String mBookResponse;
	
	public String getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST;
	}

	@Override
	public ServiceException getErrorMessage() {

		return mErrormsg;
	}

	public void setErrorMessage(ServiceException addExpBookServiceErrormsg) {
		this.mErrormsg = addExpBookServiceErrormsg;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	
	public void setSuccess(boolean isSuccess) {
		this._isSuccess = isSuccess;
	}

	public ArrayList<IBook> getRecentlyAddedBooks() {
		
		return mRecentlyAddedBooks;
	}

	public void setRecentlyAddedBooks(ArrayList<IBook> recentlyAddedBooks) {
		mRecentlyAddedBooks = recentlyAddedBooks;
	}


}
