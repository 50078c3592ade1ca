/*
 * Carries the result of a user-token refresh: a success flag that starts false, an error, the
 * refreshed UserVO and a callback request type string. It reports REFRESH_USER_TOKEN as its own
 * service type. The callback type is a separate value that is only stored here.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class RefreshUserTokenResponse implements IServiceResponse {

	private ServiceException _error;
	private boolean _isSuccess = false;
	private UserVO _userVO;
	/**
	 * Stored as a plain String rather than a SERVICETYPES value, and returned by
	 * getCallbackRequestType unchanged.
	 */
	private String _callbackRequestType;
	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		
		return Constants.SERVICETYPES.REFRESH_USER_TOKEN;
	}
	
	public String getCallbackRequestType() {
		
		return _callbackRequestType;
	}
	
	public void setCallbackRequestType(String callbackRequestType){
		
		_callbackRequestType = callbackRequestType;
	}

	@Override
	public boolean isSuccess() {
		
		return _isSuccess;
	}
	
	public void setSuccess(boolean isSuccess) {
		
		_isSuccess = isSuccess;
	}
	
	public UserVO getUserVO() {
		
		return _userVO;
	}
	
	public void setUserVO(UserVO userVO){
		
		_userVO = userVO;
	}

	@Override
	public ServiceException getErrorMessage() {
		
		return _error;
	}
	
	public void setErrorMessage(ServiceException e) {
		
		_error = e;
	}

}
