/*
 * Carries the reply to an UPLOAD_PROFILE_PIC request: the success flag, an optional
 * ServiceException, the picture address and the user's first and last name. The builder sets each
 * value on its own, and none depends on another.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to a new profile picture.
 */
public class UploadProfilePicResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until setProfilePicUrl runs; the class never checks that it is a valid address.
	 */
	private String profilePicUrl;
	/**
	 * Set separately from lastName, so one may be present without the other.
	 */
	private String firstName;
	private String lastName;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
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

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
