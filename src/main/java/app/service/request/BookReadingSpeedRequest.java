/*
 * Requests the reading speed for one book under one distribution and stores the outcome in a
 * BookReadingSpeedResponse that getData returns. It overrides the first name of each step, so the
 * task reaches isSuccess, parseResponse and handleError here directly.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

/**
 * Fetches the reading speed the server computed for the user on a book (words per minute).
 */
public class BookReadingSpeedRequest implements ServiceRequest {

	private final HttpRequest request;
	private BookReadingSpeedResponse response;

	public BookReadingSpeedRequest(Context context, long bookId, String distributionId, String userToken) {
		// Example: distributionId "d1" and bookId 42 give SERVICE_SERVER_ROOT +
		// "services/api/reader/analytics/d1/ANDROID/42/readingSpeed".
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/readingSpeed", distributionId, bookId);
		request = new HttpRequest(url, context);
		request.addHeader("usertoken", userToken);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isSuccess(String answer) {
		try {
			// Success needs a responseCode equal to "200" ignoring case; a non-JSON answer or a
			// missing key throws and counts as failure.
			return new JSONObject(answer).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void parseResponse(String answer) {
		response = new BookReadingSpeedResponse();
		try {
			JSONObject json = new JSONObject(answer);
			// success is set as soon as the answer parses, whatever its content; a missing
			// readingSpeed gives 0.
			response.success = true;
			response.readingSpeed = json.optDouble("readingSpeed", 0);
		} catch (JSONException e) {
			response.success = false;
		}
	}

	@Override
	public void handleError(String error) {
		response = new BookReadingSpeedResponse();
		HashMap<String, Integer> fields = new HashMap<String, Integer>();
		try {
			JSONObject json = new JSONObject(error);
			if (json.has("invalidFields")) {
				fields.putAll(ServiceConstant.jsontoMap(json.getJSONObject("invalidFields")));
			}
			// Without responseCode or responseMsg, the exception gets code 1 and an empty message.
			response.errorMessage = new ServiceException(json.optInt("responseCode", 1), json.optString("responseMsg", ""),
					SERVICETYPES.BOOK_READING_SPEED_REQUEST, fields);
		} catch (JSONException e) {
			// Text that is not JSON, such as the "SocketTimeoutException" marker, always maps to
			// code 1 with the raw text as message and connectionerror 1003, whichever failure it
			// names.
			fields.put("connectionerror", 1003);
			response.errorMessage = new ServiceException(1, error, SERVICETYPES.BOOK_READING_SPEED_REQUEST, fields);
		}
	}

	/** The user's reading speed on the book. */
	public static class BookReadingSpeedResponse implements IServiceResponse {

		/**
		 * A new response is made per parse or per error, so an error response keeps success false
		 * and readingSpeed 0.
		 */
		private boolean success;
		private double readingSpeed;
		private ServiceException errorMessage;

		@Override
		public SERVICETYPES getResponseRequestType() {
			return SERVICETYPES.BOOK_READING_SPEED_REQUEST;
		}

		@Override
		public boolean isSuccess() {
			return success;
		}

		@Override
		public ServiceException getErrorMessage() {
			return errorMessage;
		}

		public double getReadingSpeed() {
			return readingSpeed;
		}
	}
}
