/*
 * Carries the server's numeric code and message as an exception, together with the request type
 * and a map of named fields. Every part is fixed at construction and read back through getters.
 */
package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed reader-side service call: the server's response code and message, the request type it
 * answered and the fields the server named (for example "connectionerror" -> 1001, or 103 for an
 * expired token).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final SERVICETYPES responseRequestType;
	private final HashMap<String, Integer> invalidFields;

	public ServiceException(int code, String message, SERVICETYPES requestType, Map<String, Integer> invalidFields) {
		super(message);
		this.code = code;
		this.responseRequestType = requestType;
		// The caller's map is copied into a new HashMap, so later changes to it don't show here. A
		// null map becomes an empty one, so getInvalidFields never returns null.
		this.invalidFields = invalidFields == null ? new HashMap<String, Integer>() : new HashMap<String, Integer>(invalidFields);
	}

	public int getCode() {
		return code;
	}

	public SERVICETYPES getResponseRequestType() {
		return responseRequestType;
	}

	/**
	 * Returns the internal map itself, so callers that change it change this exception's map.
	 */
	public HashMap<String, Integer> getInvalidFields() {
		return invalidFields;
	}
}
