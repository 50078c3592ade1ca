/*
 * A plain holder that the caller of a request fills in; until set, the status is false and the
 * message is null, the field defaults.
 */
package com.rentalio.bookreader.kitabooserviceapi;

/**
 * Result of one {@link KitabooRest} request: whether it succeeded and the response text (or the
 * error message).
 */
public class ServiceResponse {

	private boolean responseStatus;

	private String responseMsg;

	public boolean getResposeStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
