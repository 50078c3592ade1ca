/*
 * Wraps the result of a FETCHSTUDENTANNOTATIONS request: a success flag, an optional
 * ServiceException and a list of UserPageVO entries. The setters and getters pass the same objects
 * back and forth without any checks.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the annotations of students, page by page.
 */
public class FetchStudentDataServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * setUserpageList stores the caller's list itself, not a copy, so later changes to that list
	 * show through getUserpageList. The field is null until it is set.
	 */
	private ArrayList<UserPageVO> userpageList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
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

	public ArrayList<UserPageVO> getUserpageList() {
		return userpageList;
	}

	public void setUserpageList(ArrayList<UserPageVO> userpageList) {
		this.userpageList = userpageList;
	}
}
