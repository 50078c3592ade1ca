/*
 * Carries the failure of a service call to the listeners: the code, the message, the request type,
 * an optional user token and a copy of the invalid-fields map. The shorter constructors all
 * delegate to the four-argument one, so invalidFields is never null and callers can test it for
 * emptiness directly.
 */
package com.rentalio.services.exception;

import com.rentalio.kitaboo.constants.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed service call: the server's response code and message, the request type it answered and the
 * fields the server named (for example "connectionerror" -> 1001, or an error code such as 103 for an
 * expired token).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final Constants.SERVICETYPES responseRequestType;
	private final HashMap<String, Integer> invalidFields;
	private String userToken;

	/**
	 * @param invalidFields - field name to error code; callers pass the map parsed from the server's
	 *                      "invalidFields" (ServiceUtility.jsontoMap), so its values are the JSON numbers
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public ServiceException(int code, String message, Constants.SERVICETYPES requestType, Map invalidFields) {
		super(message);
		this.code = code;
		this.responseRequestType = requestType;
		// The map is copied, so later changes to the caller's map do not show here. Null becomes
		// an empty map.
		this.invalidFields = invalidFields == null ? new HashMap<String, Integer>() : new HashMap<String, Integer>(invalidFields);
	}

	/**
	 * @param userToken - the user token the server sent with the refusal (a sign-in refused for the session
	 *                  limit names the token that lets the user end one of the sessions)
	 */
	@SuppressWarnings("rawtypes")
	public ServiceException(int code, String message, Constants.SERVICETYPES requestType, String userToken, Map invalidFields) {
		this(code, message, requestType, invalidFields);
		// userToken is set after delegation, because the delegated constructor leaves it null. In
		// the other constructors it stays null.
		this.userToken = userToken;
	}

	public ServiceException(int code, String message, Constants.SERVICETYPES requestType) {
		this(code, message, requestType, null);
	}

	public int getCode() {
		return code;
	}

	public Constants.SERVICETYPES getResponseRequestType() {
		return responseRequestType;
	}

	public String getUserToken() {
		return userToken;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return invalidFields;
	}
}
