/*
 * Holds the result of validating a user token: the success flag, an optional ServiceException and
 * the UserVO the token belongs to, stored by setUserVO and returned unchanged by getUserVO.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * The user a valid user token belongs to.
 */
public class ValidateUserTokenResponse implements IServiceResponse {

	/**
	 * False until setSuccess(true) is called, so an unset response reads as a failed validation.
	 */
	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setUserVO runs.
	 */
	private UserVO mUserVO;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.VALID_USER_TOKEN;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO mUserVO) {
		this.mUserVO = mUserVO;
	}
}
