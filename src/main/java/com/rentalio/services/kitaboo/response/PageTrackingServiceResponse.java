/*
 * Records the result of a page-tracking request: a success flag, an optional error and the id of
 * the book it concerns. The constructor sets the flag to false, which is also the default for a
 * boolean field. Code holding an IServiceResponse sees it under the PAGETRACKINGREQUEST type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class PageTrackingServiceResponse implements IServiceResponse {

	private boolean mIsSucces;
	private ServiceException mErrorMessage;
	/**
	 * A primitive long, so it reads 0 until setBookID is called.
	 */
	private long mBookID;

	public PageTrackingServiceResponse() {

		mIsSucces = false;

	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.PAGETRACKINGREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mIsSucces;

	}

	public void setSuccess(boolean isSucces) {
		this.mIsSucces = isSucces;

	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;

	}

	public void setErrorMessage(ServiceException mErrorMessage) {
		this.mErrorMessage = mErrorMessage;

	}

	/**
	 * @return the mBookID
	 */
	public long getBookID() {
		return mBookID;
	}

	/**
	 * @param mBookID the mBookID to set
	 */
	public void setBookID(long mBookID) {
		this.mBookID = mBookID;
	}
}
