/*
 * Filled by deserialising the server's JSON straight into its fields and then read through
 * IServiceResponse. Success is computed from the code rather than stored.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to saving the bookshelf state, read with Gson from
 * {"responseCode":200,"responseMsg":..}.
 */
public class SaveBookShelfStateDataResponse implements IServiceResponse {

	private int responseCode;
	private String responseMsg;
	/**
	 * The transient modifier keeps Gson from reading or writing this field, so it gets its value
	 * through setErrorMessage, not from the JSON.
	 */
	private transient ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_BOOKSHELF_STATE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		// Only exactly 200 counts as success. A code of 201 gives false, and so does a missing
		// responseCode, because the int is then left at 0.
		return responseCode == 200;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}
}
