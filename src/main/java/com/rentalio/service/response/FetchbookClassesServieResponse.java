/*
 * Carries the result of a FETCHBOOKCLASSES request: the success flag, an optional ServiceException
 * and a list typed by the IClass interface, so the list can hold any implementation of it.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the classes a book is used in.
 */
public class FetchbookClassesServieResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Stored by reference through setClassesList and null until then. Callers should not assume
	 * they get an empty list on failure.
	 */
	private ArrayList<IClass> classesList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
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

	public ArrayList<IClass> getClassesList() {
		return classesList;
	}

	public void setClassesList(ArrayList<IClass> classesList) {
		this.classesList = classesList;
	}
}
