/*
 * Holds where the user last was in a book: a page string, a chapter number and a position
 * identifier, plus the success flag and the error. All are set by the caller, and the request type
 * is constant.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the last page the user read in a book.
 */
public class FetchBookLastVisitedFolioResponce implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Kept as a string, so a page label that is not a number is stored unchanged.
	 */
	private String mPage;
	/**
	 * Defaults to 0 when never set, so an unset value can't be told apart from chapter 0.
	 */
	private int mChapterid;
	/**
	 * Null until set. It is stored and returned without any check.
	 */
	private String mPositionIdentifier;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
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

	public String getmPage() {
		return mPage;
	}

	public void setmPage(String mPage) {
		this.mPage = mPage;
	}

	public int getmChapterid() {
		return mChapterid;
	}

	public void setmChapterid(int mChapterid) {
		this.mChapterid = mChapterid;
	}

	public String getmPositionIdentifier() {
		return mPositionIdentifier;
	}

	public void setmPositionIdentifier(String mPositionIdentifier) {
		this.mPositionIdentifier = mPositionIdentifier;
	}
}
