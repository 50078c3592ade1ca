/*
 * Lets a listener tell which call an answer belongs to, whether it succeeded, and what the error
 * was if it did not.
 */
package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

/**
 * The parsed answer of a request, handed to IServiceResponseListener.
 */
public interface IServiceResponse {

	Constants.SERVICETYPES getResponseRequestType();

	boolean isSuccess();

	ServiceException getErrorMessage();
}
