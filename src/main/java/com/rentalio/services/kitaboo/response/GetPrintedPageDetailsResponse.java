/*
 * Has no setters, so its three fields are filled directly by the JSON parser; success is derived
 * from responseCode instead of being stored.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * The printed-page record of a book, read with Gson from the server's answer
 * ({"responseCode":200,"responseMsg":...,"data":...}).
 */
public class GetPrintedPageDetailsResponse implements IServiceResponse {

	private int responseCode;
	private String responseMsg;
	private Object data;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.GET_PRINTED_PAGE_DETAILS;
	}

	@Override
	public boolean isSuccess() {
		// Success for 200 and 204; any other code, including the 0 left when the reply lacks
		// responseCode, counts as failure.
		return responseCode == 200 || responseCode == 204;
	}

	@Override
	public ServiceException getErrorMessage() {
		// Returns null in every case, so on failure the reason must be read from getResponseCode
		// and getResponseMsg.
		return null;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public Object getData() {
		return data;
	}
}
