/*
 * Holds the reply to a bookshelf accept/decline post: the success flag, a numeric response code, a
 * response message, a timestamp, the privacy-policy-accepted value as a string and any
 * ServiceException. Every accessor stores or returns its field without checks.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class BookshelfAcceptDeclinePostResponse implements IServiceResponse {
	/**
	 * Defaults to false and changes only through setSuccess.
	 */
	private boolean isSuccess;
	/**
	 * Boxed Integer, so getrespondCode returns null rather than 0 until setResponseCode is called.
	 */
	private Integer responseCode;
	private String responseMsg;
	private String timestamp;
	private String privacyPolicyAccepted;
	/**
	 * Package-private and otherwise set through setErrorMessage.
	 */
	ServiceException _errormessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_POSTREQUEST_URL;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errormessage;
	}

	public String getResponseMessage() {
		return responseMsg;
	}

	public void setResponseMessage(String pResponseMsg) {
		responseMsg = pResponseMsg;
	}


	public void setPrivacyPolicyAccepted(String pPrivacyPolicyAccepted) {
		this.privacyPolicyAccepted = pPrivacyPolicyAccepted;
	}
	public String getPrivacyPolicyAccepted() {
		return privacyPolicyAccepted;
	}

	public Integer getrespondCode() {
		return responseCode;
	}

	public void setResponseCode(Integer pResponseCode) {
		responseCode = pResponseCode;
	}

	public void setSuccess(boolean pIsSuccess) {
		this.isSuccess = pIsSuccess;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String pTimestamp) {
		this.timestamp = pTimestamp;
	}

	public void setErrorMessage(ServiceException pErrorMessage) {
		_errormessage = pErrorMessage;
	}
}
