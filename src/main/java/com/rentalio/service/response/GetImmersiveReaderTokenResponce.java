/*
 * Holds the reply to an IMMERSIVE_READER_TOKEN request: the success flag, an optional
 * ServiceException and a JSONObject that is kept whole, without picking fields out of it.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONObject;

/**
 * The answer to a token of the immersive reader.
 */
public class GetImmersiveReaderTokenResponce implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Kept by reference, so any change made to the JSONObject after setUserJson is seen by every
	 * reader of getUserJson. The field is null until it is set.
	 */
	private JSONObject userJson;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.IMMERSIVE_READER_TOKEN;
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

	public JSONObject getUserJson() {
		return userJson;
	}

	public void setUserJson(JSONObject userJson) {
		this.userJson = userJson;
	}
}
