/*
 * Holds three service addresses returned for the FETCH_SERVICE_URL_HENI request: a base URL, a
 * microservices base URL and a book download endpoint. Each has its own setter and getter pair.
 * Nothing checks the addresses; any string that is set comes back unchanged.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class FetchServiceURLResponse implements IServiceResponse {
	private boolean _isSuccess = false;

	private ServiceException _error;

	private String baseURL;
	private String microServicesBaseURL;
	private String downloadBookEndpoint;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_SERVICE_URL_HENI;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setMicroServicesBaseURL(String microServicesBaseURL) {
		this.microServicesBaseURL = microServicesBaseURL;
	}

	public String getMicroServicesBaseURL() {
		return microServicesBaseURL;
	}

	/**
	 * The download setter and getter both use the field downloadBookEndpoint, so the two method
	 * names and the field refer to the same value.
	 */
	public void setDownloadURL(String downloadBookEndpoint) {
		this.downloadBookEndpoint = downloadBookEndpoint;
	}

	public String getDownloadURL() {
		return downloadBookEndpoint;
	}
}
