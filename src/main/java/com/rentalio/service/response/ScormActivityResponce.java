/*
 * Carries the result of a SCORMLISTREQUEST request: a success flag, an optional ServiceException
 * and a list of ScormVO entries. Callers read the list through get_listOfData and write it through
 * setListOfData.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the SCORM activities of a book.
 */
public class ScormActivityResponce implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Kept by reference and null until set. An empty list is stored as given, so callers need both
	 * a null check and an empty check.
	 */
	private ArrayList<ScormVO> listOfData;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SCORMLISTREQUEST;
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

	public ArrayList<ScormVO> get_listOfData() {
		return listOfData;
	}

	public void setListOfData(ArrayList<ScormVO> listOfData) {
		this.listOfData = listOfData;
	}
}
