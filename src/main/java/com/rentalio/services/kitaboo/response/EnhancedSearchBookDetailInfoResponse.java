/*
 * Holds the id of the book to search inside and the parsed details list. Success starts true and
 * there is no setter for it, so isSuccess always returns true.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.List;

/**
 * The details of a book found by the enhanced search: the book id to search inside.
 */
public class EnhancedSearchBookDetailInfoResponse implements IServiceResponse {

	private boolean mSuccess = true;
	private ServiceException mErrorMessage;
	/**
	 * An Integer, so it is null until setBookID runs.
	 */
	private Integer mBookID;
	private List<EnhancedBookDetailsPojo.Book> mBookDetailResponse;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.ENHANCED_BOOK_DETAILS_SERVICE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public Integer getbookID() {
		return mBookID;
	}

	public void setBookID(Integer bookID) {
		mBookID = bookID;
	}

	public List<EnhancedBookDetailsPojo.Book> getBookDetailResponse() {
		return mBookDetailResponse;
	}

	public void setBookDetailResponse(List<EnhancedBookDetailsPojo.Book> bookDetailResponse) {
		// Stores the caller's list itself, so later changes to that list show here.
		mBookDetailResponse = bookDetailResponse;
	}
}
