/*
 * Carries the per-book results of one bulk download request. The caller fills the success flag,
 * the error and the list with setters, and the request type is constant.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import java.util.ArrayList;

/**
 * The answer to the download of several books at once: one entry per book.
 */
public class DownloadAllBooksResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until set. The getter returns this same list, so changes made through it show in the
	 * response.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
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

	public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
		return downloadAllBooksResponseObj;
	}

	/**
	 * The setter's name has "Books" and "All" in the opposite order from the getter's name. Use
	 * the exact spelling when searching for where the list is filled.
	 */
	public void setDownloadBooksAllResponseObj(ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj) {
		this.downloadAllBooksResponseObj = downloadAllBooksResponseObj;
	}
}
