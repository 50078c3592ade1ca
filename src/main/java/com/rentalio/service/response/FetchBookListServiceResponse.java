/*
 * Holds the user's book list in two independent forms, the raw JSONObject and a parsed list of
 * books. Each is set separately, and nothing here keeps them consistent.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to the user's book list.
 */
public class FetchBookListServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * The raw answer object, stored as the same reference it was set with.
	 */
	private JSONObject userBooksData;
	/**
	 * The parsed books. This is null until set, and the getter returns this same list.
	 */
	private ArrayList<IBook> userBooksVo;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKLISTREQUEST;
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

	public JSONObject getUserBooksData() {
		return userBooksData;
	}

	public void setUserBooksData(JSONObject userBooksData) {
		this.userBooksData = userBooksData;
	}

	public ArrayList<IBook> getUserBooksVo() {
		return userBooksVo;
	}

	public void setUserBooksVo(ArrayList<IBook> userBooksVo) {
		this.userBooksVo = userBooksVo;
	}
}
