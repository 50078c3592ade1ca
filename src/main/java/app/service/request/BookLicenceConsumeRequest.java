/*
 * Builds a GET call that marks a book licence as consumed on the device for a user and role, and
 * turns the server's JSON reply into a BookLicenceComsumeResponse. The constructor fixes the URL
 * and headers once. isSuccessResponse and parseResponse both treat a responseCode of "200" as
 * success, while handleError maps transport failure names or a JSON error body to a
 * ServiceException. The response field is null, so getData returns null, until parseResponse or
 * handleError runs, and each of them replaces it with a new object.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceComsumeResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class BookLicenceConsumeRequest implements ServiceRequest{

	private Context context;
	private HttpRequest httpRequest;
	private BookLicenceComsumeResponse response;

	public BookLicenceConsumeRequest(Context context, String userToken, String userId, long roleId, String bookUID) {
		this.context = context;
		// roleId becomes text by string concatenation, so userId "u1", bookUID "b9" and roleId 3
		// give ".../license/u1/b9/3/markDeviceConsumed". A null id is formatted as the text
		// "null".
		String endpoint = String.format("services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed", userId, bookUID, ""+roleId);
		httpRequest = new HttpRequest(ServiceConstant.SERVICE_SERVER_ROOT + endpoint,
				context);
		httpRequest.addHeader("Content-Type", "application/json");
		httpRequest.addHeader("Accept", "application/json");
		
		httpRequest.addHeader("usertoken", userToken);
	}

	@Override
	public boolean isSuccessResponse(String responses) {
		try {
			JSONObject objChqFund = new JSONObject(responses);

			// A missing responseCode throws JSONException, as does text that is not a JSON object,
			// so both count as failure. The comparison ignores case but needs the exact text
			// "200".
			return objChqFund.getString("responseCode").equalsIgnoreCase("200");

		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void parseResponse(String response) {
		this.response = new BookLicenceComsumeResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// If the text cannot be parsed, the response object still exists but its success flag
			// is never set.
			this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public void handleError(String errorException) {
		response = new BookLicenceComsumeResponse();
		// Only these three names, in any case, get fixed errors, all with code 1 and a
		// "connectionerror" entry: 1001 for a connect timeout, 1002 for a socket timeout and 1003
		// for a plain Exception. Any other text is parsed as a JSON error body.
		if (errorException
				.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(), map));

		} else if (errorException
				.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), map));
		} else if (errorException.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(), map));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(errorException);
				response.setSuccess(false);
				response.setErrorMessage(parseError(jsonObject));
			} catch (JSONException e) {
				// When the error text is neither a known name nor JSON, the new response gets no
				// success flag and no error message.
				e.printStackTrace();
			}
		}
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void processResponse() {
	}

	private ServiceException parseError(JSONObject jsonObject) {
		String message = "";
		ServiceException ex = null;
		try {

			// getJSONObject throws when invalidFields is absent, and the empty catch then returns
			// null. So a body without invalidFields yields a null error message even if it has
			// responseCode and responseMsg.
			JSONObject invalidFields = jsonObject.getJSONObject("invalidFields");
			HashMap<String, Integer> map = (HashMap<String, Integer>) ServiceConstant.jsontoMap(invalidFields);
			message = jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "";
			ex = new ServiceException(jsonObject.getInt("responseCode"), message, getServiceType(),
					map);
		} catch (Exception e) {

		}
		return ex;
	}

}
