/*
 * Carries the result of deleting all books: per-book DownloadDeleteBookResponseVo entries, a
 * success flag and any ServiceException, tagged DELETE_ALL_BOOKS_REQUEST. It uses the same entry
 * type as DownloadAllBooksResponse.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/*****
 * Response Obj for DeleteAllBooksService
 */
public class DeleteAllBooksResponse implements IServiceResponse{
	private ServiceException _erroeMessage;
	private boolean isSuccess = false;
	/**
	 * Null until setDeleteAllBooksResponseObj is called. The stored list is the caller's own
	 * instance.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> deleteAllResponseObj;
	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST;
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
	public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
		return deleteAllResponseObj;
	}

	public void setDeleteAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> pDeleteAllBooksResponseObj) {
		deleteAllResponseObj = pDeleteAllBooksResponseObj;
	}

}
