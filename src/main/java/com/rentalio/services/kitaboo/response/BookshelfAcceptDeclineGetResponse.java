/*
 * Holds what a bookshelf privacy-policy query returned. That is a success flag that starts false,
 * an error for failed calls, and the reply's timestamp, acceptance value and user object. Each
 * field stays null until the request sets it.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONObject;


/**
 * Whether the user has accepted the bookshelf privacy policy, with the user the server sent.
 */
public class BookshelfAcceptDeclineGetResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	private String mTimestamp;
	/**
	 * Kept as the raw string the server sent rather than a boolean, so callers compare the text
	 * themselves.
	 */
	private String mPrivacyPolicyAccepted;
	/**
	 * The user is kept as an unparsed JSONObject, so readers take its fields by key.
	 */
	private JSONObject mUser;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL;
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

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public String getPrivacyPolicyAccepted() {
		return mPrivacyPolicyAccepted;
	}

	public void setPrivacyPolicyAccepted(String mPrivacyPolicyAccepted) {
		this.mPrivacyPolicyAccepted = mPrivacyPolicyAccepted;
	}

	public JSONObject getUser() {
		return mUser;
	}

	public void setUser(JSONObject mUser) {
		this.mUser = mUser;
	}
}
