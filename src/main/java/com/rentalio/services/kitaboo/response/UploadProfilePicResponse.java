/*
 * Holds the outcome of a profile picture upload: the success flag and ServiceException, plus the
 * picture URL and the user's first and last name, each stored by its setter and returned unchanged
 * by its getter. The three strings are independent, so any of them may be null while the others
 * are set.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * The user's profile picture URL and name after an upload.
 */
public class UploadProfilePicResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until setProfilePicUrl runs, so readers need a null check before loading it.
	 */
	private String mProfilePicUrl;
	/**
	 * First and last name are stored as separate strings; nothing here joins them.
	 */
	private String mFirstName;
	private String mLastName;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.UPLOAD_PROFILE_PIC;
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

	public String getProfilePicUrl() {
		return mProfilePicUrl;
	}

	public void setProfilePicUrl(String mProfilePicUrl) {
		this.mProfilePicUrl = mProfilePicUrl;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}
}
