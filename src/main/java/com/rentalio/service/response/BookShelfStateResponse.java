/*
 * Gson fills responseCode and user straight from the answer's JSON. Success is derived from the
 * code, and only the error is set by hand.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.User;

/**
 * The answer to fetching the bookshelf state, read with Gson from
 * {"responseCode":200,"user":{"user1":{"State":..},"user2":{"State":..},...}}.
 */
public class BookShelfStateResponse implements IServiceResponse {

	private int responseCode;
	private User user;
	/**
	 * Marked transient, so Gson neither reads nor writes it. It stays null unless setErrorMessage
	 * is called.
	 */
	private transient ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKSHELF_STATE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		// Success is computed, not stored. For example, 200 gives true, while 404, or 0 when the
		// JSON has no responseCode, gives false.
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

	public User getUser() {
		return user;
	}
}
