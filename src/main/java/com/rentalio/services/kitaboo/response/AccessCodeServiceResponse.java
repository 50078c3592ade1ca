/*
 * Carries the result of an access-code request back to its caller. The service side fills it
 * through the setters, and readers pick up the access code, the user record, the timestamp, the
 * success flag and any ServiceException. Nothing is validated or derived: each getter returns
 * exactly what its setter last stored.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/***
 * 
 * 
 * @class AccessCodeServiceResponse
 */
public class AccessCodeServiceResponse implements IServiceResponse {

	private ServiceException _error;
	/**
	 * Starts as an empty string, so getAccesscode returns "" rather than null until setAccesscode
	 * runs; timeStamp below works the same way.
	 */
	private String accesscode = "";
	private boolean _isSuccess = false;
	private String timeStamp = "";
	private UserVO _userVO;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		// Fixed tag that lets code holding only an IServiceResponse tell this response apart from
		// the other response types.
		return Constants.SERVICETYPES.ACCESSCODEREQUEST;
	}
	public String getAccesscode(){
		return accesscode;
	}
	
	public void setAccesscode(String pAccesscode){
		accesscode = pAccesscode;
	}
	
	@Override
	public boolean isSuccess() {
		return _isSuccess ;
	}
	public void setSuccess (boolean isSuccess){
		_isSuccess = isSuccess;
	}
	
	public UserVO getUserVO() {
		return _userVO;
	}

	public void setUserVO(UserVO user) {
		_userVO = user;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}
	public void setErrorMessage(ServiceException pError){
		_error = pError;
	}
	public String getTimeStamp(){
		return timeStamp;
	}
	public void setTimeStamp(String pTimeStamp){
		timeStamp = pTimeStamp;
	}
}
