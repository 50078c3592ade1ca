/*
 * Holds the books of a fetch-by-id call, with a success flag that starts false and an error. The
 * list starts empty rather than null, so readers can loop over it before setBooksObj runs.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * The books a search result named, fetched by their ids (ElasticSearchFetchBookByBookIdRequest).
 */
public class ElasticSearchFetchBookByBookIdResponse implements IServiceResponse {

	private ServiceException _error;
	private boolean _isSuccess = false;
	private ArrayList<IBook> mBookArrayList = new ArrayList<IBook>();

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}

	public void setErrorMessage(ServiceException pError) {
		_error = pError;
	}

	public void setBooksObj(ArrayList<IBook> books) {
		// Replaces the list with the one given, without copying it; passing null makes
		// getmBookArrayList return null.
		mBookArrayList = books;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}
}
