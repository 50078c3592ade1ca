/*
 * Every response type implements these three methods, so a listener can tell which request
 * answered, whether it worked and why it failed.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The parsed answer of a reader-side request (app.service.request), handed to
 * IServiceResponseListener.
 */
public interface IServiceResponse {

	SERVICETYPES getResponseRequestType();

	boolean isSuccess();

	ServiceException getErrorMessage();
}
