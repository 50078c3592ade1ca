/*
 * Holds the result of a student markup report request: the success flag and ServiceException as in
 * the other responses, plus the report URL string kept in mBookURL and read through getBookURL.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * The student markup report; the server answers with the report's URL.
 */
public class FetchMarkupReportResponse implements IServiceResponse {

	/**
	 * Defaults to false, so a response left unset reports failure.
	 */
	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setBookURL runs; a response marked successful with no URL set still returns null.
	 */
	private String mBookURL;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_STUDENT_MARKUP_REPORT;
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

	public String getBookURL() {
		return mBookURL;
	}

	public void setBookURL(String mBookURL) {
		this.mBookURL = mBookURL;
	}
}
