/*
 * Collects a student's page data as UserPageVO entries for the FETCHSTUDENTANNOTATIONS request,
 * together with a success flag and an error set by the caller.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

public class FetchStudentDataServiceResponse implements IServiceResponse {

	private ArrayList<UserPageVO> _userpageList;
	private ServiceException _exeptionFromRespose;

	/**
	 * Starts with an empty list, so getUserpageList is not null unless a caller passes null to
	 * setUserpageList. Callers can add entries straight to the returned list.
	 */
	public FetchStudentDataServiceResponse() {
		setUserpageList(new ArrayList<UserPageVO>());
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	public ArrayList<UserPageVO> getUserpageList() {
		return _userpageList;
	}

	public void setUserpageList(ArrayList<UserPageVO> _userpageList) {
		this._userpageList = _userpageList;
	}

	public void setSuccess(boolean flag) {
		isSuccess = flag;
	}

	/**
	 * Declared after its setter, which Java allows; it starts false and only setSuccess changes
	 * it.
	 */
	private boolean isSuccess = false;

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _exeptionFromRespose;
	}

	public void setErrorMessage(ServiceException e) {
		_exeptionFromRespose = e;
	}

}
