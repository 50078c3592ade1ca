/*
 * Holds one page of a collection's books as raw text, along with a collection count and the call's
 * outcome. All values are set by the caller, and the request type is constant.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to one page of the books of a collection.
 */
public class FetchBooksForCollectionResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private String mBookResponse;
	/**
	 * A long that defaults to 0 when never set, so an unset count reads as zero.
	 */
	private long collectionCountIfGroupColl;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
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

	public long getCollectionCountIfGroupColl() {
		return collectionCountIfGroupColl;
	}

	public void setCollectionCountIfGroupColl(long collectionCountIfGroupColl) {
		this.collectionCountIfGroupColl = collectionCountIfGroupColl;
	}
}
