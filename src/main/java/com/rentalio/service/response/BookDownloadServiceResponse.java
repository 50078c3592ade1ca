/*
 * A mutable holder for a download answer. The request type is constant, and success, errorMessage,
 * bookURL and fileSize keep their Java defaults until their setters run.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to the download of a book package: where the package is and its size.
 */
public class BookDownloadServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Stored exactly as set. No format or check is applied here.
	 */
	private String bookURL;
	/**
	 * A string, not a number. No parsing happens here, so any conversion is left to the reader of
	 * the value.
	 */
	private String fileSize;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOADREQUEST;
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

	public String getBookURL() {
		return bookURL;
	}

	public void setBookURL(String bookURL) {
		this.bookURL = bookURL;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
