/*
 * Carries the result of a mobile-session login: a success flag that starts false, the logged-in
 * UserVO and any ServiceException. It reports MOBIL_SESSION_USER_LOGIN as its service type, so
 * code holding an IServiceResponse can tell it from other responses.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class MobileSessionResponse implements IServiceResponse {

	private boolean _isSuccess = false;
	/**
	 * Stays null until setUserVO runs, and nothing in this class ties it to the success flag.
	 */
	private UserVO _userVO;
	private ServiceException _error;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN;
	}

	@Override
	public boolean isSuccess() {

		return _isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this._isSuccess = isSuccess;
	}

	public UserVO getUserVO() {

		return _userVO;
	}

	public void setUserVO(UserVO userVO) {
		this._userVO = userVO;
	}

	@Override
	public ServiceException getErrorMessage() {

		return this._error;
	}

	public void setErrorMessage(ServiceException error) {
		this._error = error;
	}

}
