/*
 * Builds a GET request that releases a book's license from a device, with the license id, a
 * platform segment and the book id in the path. After the caller checks isSuccess, parseResponse
 * records the success flag from responseCode, and handleError turns the marker strings or an error
 * JSON into a ServiceException. Each of these replaces the response that getData returns. Replies
 * are not cached and onCancelled does nothing.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceReleaseResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;
import app.service.ServiceRequest;

public class ReleaseLicenseRequest implements ServiceRequest {

	private HttpRequest request;
	private String releaseUrl = "";
	private Context context;
	private BookLicenceReleaseResponse response;

	public ReleaseLicenseRequest(Context aContext,String userToken,String aReleaseID,long bookId,String platform) {
		this.context = aContext;
		// The match ignores case, and any other value, such as "pc" or "ios", produces the PC
		// path; a null platform throws NullPointerException. With "android", release id "R1" and
		// book 9, the path is "services/api/reader/license/R1/ANDROID/9/releaseDevice".
		if (platform.equalsIgnoreCase("ANDROID")) {
			releaseUrl = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format(
							"services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice",
							 aReleaseID, "ANDROID", "" + bookId);
		} else {
			releaseUrl = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format(
							"services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice",
							 aReleaseID, "PC", "" + bookId);
		}
		request = new HttpRequest(releaseUrl, context);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", userToken);
	}

	@Override
	public boolean isSuccess(String aJsonResponse) {
		boolean bsuccess = false;
		try {
			JSONObject jsonfromString = new JSONObject(aJsonResponse);
			bsuccess = jsonfromString.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bsuccess;
	}

	@Override
	public void parseResponse(String aJsonResponse) {
		// When the reply is not JSON, the stack trace is printed and the new response keeps its
		// default success value.
		response = new BookLicenceReleaseResponse();
		try {
			JSONObject jsonfromString = new JSONObject(aJsonResponse);
			response.setSuccess(jsonfromString.getString("responseCode")
					.equalsIgnoreCase("200"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void handleError(String aJsonResponse) {
		response = new BookLicenceReleaseResponse();
		// The marker strings map to connection error codes 1001, 1002 and 1003; a null argument
		// throws NullPointerException before any branch.
		if (aJsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else {
			try {
				JSONObject jsonfromString = new JSONObject(aJsonResponse);
				response.setSuccess(false);
				// parseError needs both invalidFields and responseCode, so an error body missing
				// either gives a null error message.
				response.setErrorMessage(parseError(jsonfromString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean shouldCache() {
		return false;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	/**
	 * Any failure, including a missing invalidFields object or a failed cast of the converted map,
	 * returns null instead of an exception.
	 */
	private ServiceException parseError(JSONObject jsonObject) {
		ServiceException exception;
		try {
			HashMap<String, Integer> invalidFieldsMap = null;

			invalidFieldsMap = (HashMap<String, Integer>) ServiceConstant
					.jsontoMap(jsonObject.getJSONObject("invalidFields"));

			exception = new ServiceException(
					jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getServiceType(),
					invalidFieldsMap);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}

}
