/*
 * Keeps the result of a FETCHTEACHERANNOTATIONREQUEST request: the success flag, an optional
 * ServiceException and a list of FetchTeacherAnnotationVO items, all set by the code that builds
 * the response.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the teacher's annotations.
 */
public class FetchTeacherAnnotationsResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until setListOfAnnotataion runs. The setter keeps the given list by reference, so
	 * callers can still tell an empty list from a missing one.
	 */
	private ArrayList<FetchTeacherAnnotationVO> listOfAnnotataion;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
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

	public ArrayList<FetchTeacherAnnotationVO> getListOfAnnotataion() {
		return listOfAnnotataion;
	}

	public void setListOfAnnotataion(ArrayList<FetchTeacherAnnotationVO> listOfAnnotataion) {
		this.listOfAnnotataion = listOfAnnotataion;
	}
}
