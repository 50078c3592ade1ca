/*
 * Holds an ISBN code string and a UserVO for ISBNCODE_REQUEST, plus a success flag and an error
 * set by the caller.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class IsbnCodeServiceResponse implements IServiceResponse {

	private ServiceException _error;
	/**
	 * Starts non-null, so getIsbncode needs no null check unless setIsbncode is given null. The
	 * accessor names use Isbncode while the field is isbnCode.
	 */
	private String isbnCode = "";
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.ISBNCODE_REQUEST;
	}

	/**
	 * Declared below the type method, which has no effect; it starts false.
	 */
	private boolean _isSuccess = false;

	private UserVO _userVO;
	
	

	public String getIsbncode() {
		return isbnCode;
	}

	public void setIsbncode(String isbncode) {
		this.isbnCode = isbncode;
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

	public void setUserVO(UserVO userVO) {
		this._userVO = userVO;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}

	public void setErrorMessage(ServiceException _exeptionFromRespose) {
		this._error = _exeptionFromRespose;
	}
}
