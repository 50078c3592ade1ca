/*
 * Carries the outcome of an app-language request: the fetching code sets the success flag, the
 * error or the language string through the setters, and callers read them back through the
 * IServiceResponse methods and getLanguage.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


/**
 * The language (locale) the user chose for the app.
 */
public class FetchAppLanguageResponse implements IServiceResponse {

	/**
	 * Starts false, so a response whose success was never set reads as failed.
	 */
	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	private String mLanguage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.APP_LANGUAGE_REQUEST;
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

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	@Override
	public String toString() {
		// String concatenation prints a language that was never set as "null" instead of throwing.
		return "FetchAppLanguageResponse{success=" + isSuccess() + ", language=" + mLanguage + "}";
	}
}
