/*
 * Holds the result of fetching one collection's books. The success flag and error follow the
 * IServiceResponse pattern, while the book list and the group-collection count are filled by their
 * setters and read back unchanged.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The books of one collection and, for a group collection, the number of collections in it.
 */
public class FetchBooksForCollectionResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Written by setBooksObj and read by getmBookArrayList; the list reference is stored and
	 * returned as is, so changes made by either side are visible to the other.
	 */
	private ArrayList<IBook> mBooks;
	/**
	 * A long that stays 0 if the setter is never called, so an unset count cannot be told apart
	 * from a count of 0.
	 */
	private long mCollectionCountIfGroupColl;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
	}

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

	public ArrayList<IBook> getmBookArrayList() {
		return mBooks;
	}

	public void setBooksObj(ArrayList<IBook> mBooks) {
		this.mBooks = mBooks;
	}

	public long getCollectionCountIfGroupColl() {
		return mCollectionCountIfGroupColl;
	}

	public void setCollectionCountIfGroupColl(long mCollectionCountIfGroupColl) {
		this.mCollectionCountIfGroupColl = mCollectionCountIfGroupColl;
	}
}
