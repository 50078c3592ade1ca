/*
 * Holds the analytics rows of a fetch, a success flag that starts false, and the error of a failed
 * call.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The reading analytics of the user's classes.
 */
public class FetchAnalyticsServiceResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setListOfdata runs, so callers check it before looping over it.
	 */
	private ArrayList<AnalyticsDataVo> mListOfdata;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHANALYTICSREQUEST;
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

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return mListOfdata;
	}

	public void setListOfdata(ArrayList<AnalyticsDataVo> mListOfdata) {
		// Keeps the caller's list itself, so later changes to that list show here.
		this.mListOfdata = mListOfdata;
	}
}
