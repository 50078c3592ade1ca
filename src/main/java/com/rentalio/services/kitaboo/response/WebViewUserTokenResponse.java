/*
 * Reuses everything LoginResponse reads from the answer and only changes the service type it
 * reports, to LOGINFROMWEBVIEW.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;


/**
 * The user a web-view (token) sign-in returned; the same fields as a sign-in (LoginResponse).
 */
public class WebViewUserTokenResponse extends LoginResponse {

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.LOGINFROMWEBVIEW;
	}
}
