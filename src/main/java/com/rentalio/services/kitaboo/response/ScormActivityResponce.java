/*
 * Holds the SCORM activity records fetched for a book as a list of ScormVO, alongside the success
 * flag and ServiceException; setListOfData stores the list and get_listOfData returns it.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The SCORM activity records of a book.
 */
public class ScormActivityResponce implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until set; the list itself, not a copy, is returned, so a caller's changes show in this
	 * response.
	 */
	private ArrayList<ScormVO> mListOfData;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		// Tags the response as SCORMLISTREQUEST for callers that hold only an IServiceResponse.
		return Constants.SERVICETYPES.SCORMLISTREQUEST;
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

	public ArrayList<ScormVO> get_listOfData() {
		return mListOfData;
	}

	public void setListOfData(ArrayList<ScormVO> mListOfData) {
		this.mListOfData = mListOfData;
	}
}
