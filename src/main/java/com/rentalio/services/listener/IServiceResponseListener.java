/*
 * Gives a screen either the parsed response or a ServiceException; requestCompleted may throw
 * JSONException, so code calling it must catch that or pass it on.
 */
package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONException;

/**
 * The screens' callback for a service call; both methods are called on the main thread.
 */
public interface IServiceResponseListener {

	void requestCompleted(IServiceResponse response) throws JSONException;

	void requestErrorOccured(ServiceException exception);
}
