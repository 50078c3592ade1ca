/*
 * Reuses every field and accessor of LoginResponse and changes only the service type tag to
 * PINCODE_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;


/**
 * The user a PIN sign-in returned; the same fields as a sign-in (LoginResponse).
 */
public class ValidatePinServiceResponse extends LoginResponse {

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.PINCODE_REQUEST;
	}
}
