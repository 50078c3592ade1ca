/*
 * Holds the analytics rows returned for a book, together with the success flag and the error. The
 * list and flags are filled by setters, and the request type is constant.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the reading analytics of a book per class.
 */
public class FetchAnalyticsServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until setListOfdata runs. The getter returns this same list, not a copy, so changes to
	 * it show here.
	 */
	private ArrayList<AnalyticsDataVo> listOfdata;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHANALYTICSREQUEST;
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

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return listOfdata;
	}

	public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
		this.listOfdata = listOfdata;
	}
}
