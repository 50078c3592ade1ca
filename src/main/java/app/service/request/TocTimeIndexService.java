/*
 * Fetches table-of-contents time-index data from a URL the caller supplies and exposes the reply
 * through getData. After the request completes, onRequestDone takes "responseMsg" from the raw
 * reply as a new server root. It then rebuilds the request URL from serverRoot, bookId, packageId
 * and version, so any later use of the request hits the distribution package endpoint. Unlike the
 * other services here, isRetryable returns true.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import android.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

/**
 * Service Class that retrieves toc time index.
 *
 */

public class TocTimeIndexService implements ServiceRequest {

	/**
	 * Sent as the last path segment before "package" in the request URL.
	 */
	private long version = 1;
	/**
	 * bookId and packageId fill the first two path segments in updateRequestUrl.
	 */
	private String bookId;
	private long packageId;
	private String message = "";
	private HttpRequest request;
	private ToCTimeIndexResponse tocResponse;
	private Context context;
	/**
	 * Null until onRequestDone finds "responseMsg", after which it replaces SERVICE_SERVER_ROOT as
	 * the URL root.
	 */
	private String serverRoot;

	public TocTimeIndexService(Context context, String url) {
		this.context = context;
		request = new HttpRequest(url, context);
		// Cookies are turned on for this request.
		request.setUseCookies(true);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void onResponse(String responseString) {
		Log.e("TAG", "fillData response");
		// A null or empty body leaves tocResponse untouched, possibly null. Non-JSON text does the
		// same, because the response object is created only after parsing succeeds. Any parseable
		// body counts as success, and responseCode is not checked.
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject responseObject = new JSONObject(responseString);

				tocResponse = new ToCTimeIndexResponse();
				// The data is "responseMsg" when present, otherwise the whole raw text.
				if(responseObject.has("responseMsg"))
				{
					tocResponse.setData(responseObject.getString("responseMsg"));
				}
				else
				{
					tocResponse.setData(responseString);
				}
				tocResponse.setSuccess(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String errorText) {
		tocResponse = new ToCTimeIndexResponse();
		// The same 1001 to 1003 values serve as both the exception code and the "connectionerror"
		// map value.
		if (errorText.equalsIgnoreCase("ConnectTimeoutException")) {
			tocResponse.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1001);
			tocResponse.setErrorMessage(new ServiceException(
					1001, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), errorMap));
		} else if (errorText.equalsIgnoreCase("SocketTimeoutException")) {
			tocResponse.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1002);
			tocResponse.setErrorMessage(new ServiceException(
					1002,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					errorMap));

		} else if (errorText.equalsIgnoreCase("Exception")) {
			tocResponse.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1003);
			tocResponse.setErrorMessage(new ServiceException(1003,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), errorMap));
		} else {
			try {
				JSONObject errorObject = new JSONObject(errorText);
				tocResponse.setSuccess(false);
				tocResponse.setErrorMessage(buildServiceException(errorObject));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isSuccessResponse(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			return jsonObject.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private ServiceException buildServiceException(JSONObject responseObject) {
		String responseMessage = "";
		int responseCode = 0;
		HashMap<String, Integer> responsesMap = null;
		try {
			// "invalidFields" is optional here, so the exception may carry a null map.
			if (responseObject.has("invalidFields"))
				responsesMap = (HashMap<String, Integer>) ServiceConstant
						.jsontoMap(responseObject
								.getJSONObject("invalidFields"));
			responseCode = responseObject.getInt("responseCode");
			responseMessage = responseObject.has("responseMsg") ? responseObject
					.getString("responseMsg") : "";
			return new ServiceException(responseCode, responseMessage,
					getServiceType(), responsesMap);

		} catch (Exception e) {
			 e.printStackTrace();
		}
		return null;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.TOC_TIME_INDEX_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return tocResponse;
	}

	@Override
	public boolean isRetryable() {
		return true;

	}

	/**
	 * The root is joined with no separator, so it must end with a slash. For example, root "R/",
	 * bookId "b", packageId 7 and version 1 give
	 * "R/services/api/reader/distribution/b/7/1/package?state=offline".
	 */
	private void updateRequestUrl() {
		String root = serverRoot != null ? serverRoot
				: ServiceConstant.SERVICE_SERVER_ROOT;
		String url = root
				+ String.format(
						"services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline",
						bookId, packageId, version);
		request.setUrl(url);
	}
	
	@Override
	public void onRequestDone() {
		// Reads the request's stored response. If it is not JSON or lacks "responseMsg", the URL
		// stays unchanged.
		try {
			JSONObject responseObject = new JSONObject(getRequest()
					.getResponse());
			if (responseObject.has("responseMsg")) {
				serverRoot = responseObject.getString("responseMsg");
				updateRequestUrl();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


}
