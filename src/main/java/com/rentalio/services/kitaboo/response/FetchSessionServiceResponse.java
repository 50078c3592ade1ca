/*
 * Returns the list of device sessions for FETCHSESSIONCODE_REQUEST, along with a success flag and
 * an error that the caller fills in. Each Session is a read-only record of device ID, OS type and
 * registration date, all kept as the strings given.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.List;


public class FetchSessionServiceResponse implements IServiceResponse {
	private boolean _isSuccess = false;

	private ServiceException _error;

	/**
	 * Null until setSessionList runs, so readers must check for null before iterating. An empty
	 * list and no list are different states.
	 */
	private List<Session> sessionList = null;

	public List<Session> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<Session> sessionList) {
		this.sessionList = sessionList;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean flag) {
		this._isSuccess = flag;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}

	public void setErrorMessage(ServiceException error) {
		this._error = error;
	}

	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST;
	}

	/**
	 * A non-static inner class, so every Session has to be created through an enclosing response
	 * instance, as in response.new Session(...).
	 */
	public class Session {

		private String deviceId;

		private String osType;

		/**
		 * Stored as the raw string passed in; no date parsing or format check happens here.
		 */
		private String registertDate;

		public Session(String deviceId, String osType, String registertDate) {
			this.deviceId = deviceId;
			this.osType = osType;
			this.registertDate = registertDate;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getOsType() {

			return osType;
		}

		public String getRegistertDate() {
			return registertDate;
		}
	}
}
