/*
 * Carries the result of downloading all books: per-book DownloadDeleteBookResponseVo entries, a
 * success flag and any ServiceException, tagged DOWNLOAD_ALL_BOOKS_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/*****
 * Response Obj for DownloadAllBooksService
 */
public class DownloadAllBooksResponse implements IServiceResponse{
	private ServiceException _erroeMessage;
	private boolean isSuccess = false;
	/**
	 * Null until setDownloadBooksAllResponseObj is called; note that this setter uses a different
	 * word order from its getter.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> downloadAllResponseObj;
	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(ServiceException pError) {
		_erroeMessage = pError;
	}
	public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
		return downloadAllResponseObj;
	}

	public void setDownloadBooksAllResponseObj(ArrayList<DownloadDeleteBookResponseVo> pDownloadAllResponseObj) {
		downloadAllResponseObj = pDownloadAllResponseObj;
	}

}
