/*
 * Returns the logged-in user's UserVO for GREENLAND_MOBIL_SESSION_USER_LOGIN, along with a success
 * flag and an error. The caller fills in all three through setters.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class GreenlandMobileSessionResponse implements IServiceResponse {

	private ServiceException _error;

	private boolean _isSuccess = false;

	/**
	 * Null until setUserVO runs. The setter stores the caller's own object, so later edits to that
	 * object show up here.
	 */
	private UserVO _userVO;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.GREENLAND_MOBIL_SESSION_USER_LOGIN;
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
