/*
 * Holds the reply to a REFRESH_USER_TOKEN request: a success flag, an optional ServiceException, a
 * UserVO with the renewed data, and a String naming the request the refresh was made for. A reader
 * can use that String to tell which request the refresh belongs to.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to a renewed user token, with the request that asked for it.
 */
public class RefreshUserTokenResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private UserVO userVO;
	/**
	 * A plain String rather than a SERVICETYPES value, so nothing checks that it names a real
	 * request type. The field is null until it is set.
	 */
	private String callbackRequestType;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_USER_TOKEN;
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

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public String getCallbackRequestType() {
		return callbackRequestType;
	}

	public void setCallbackRequestType(String callbackRequestType) {
		this.callbackRequestType = callbackRequestType;
	}
}
