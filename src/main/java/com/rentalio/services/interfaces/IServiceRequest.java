/*
 * Defines the contract that every request class implements, so one executor can run any server
 * call without knowing its endpoint, body or answer format.
 */
package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;

/**
 * One call to the server. The request builds its NewRestClient (URL, headers, body); the ServiceManager
 * executes it with getRequestMethod(), asks isRequestSuccessful() about the answer and then has the request
 * parse it with fillData() or fillError(); getData() hands the parsed response to the listener.
 * fillError() gets the error body, or "ConnectTimeoutException", "SocketTimeoutException" or "Exception"
 * when the call itself failed.
 */
public interface IServiceRequest {

	NewRestClient getClient();

	Constants.SERVICETYPES getRequestType();

	RequestMethod getRequestMethod();

	/**
	 * In the implementations here, only a responseCode of "200" (any case) counts as success, and
	 * a body that is not JSON counts as failure.
	 */
	boolean isRequestSuccessful(String response);

	void fillData(String response);

	void fillError(String response);

	/**
	 * Returns null until fillData or fillError has run, because both build the response object
	 * afresh.
	 */
	IServiceResponse getData();

	/** Whether the server may answer with a new server root (in "responseMsg") to call again. */
	boolean canRedirect();

	/** Points the client at the server root the last answer named. */
	void updateRedirectionUrl();
}
