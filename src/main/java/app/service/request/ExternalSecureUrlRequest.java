/*
 * Requests a secured URL for an external link. The constructor posts {"originalUrl": url} to a
 * fixed relative path, with the user token in an x-at header, and onResponse stores the returned
 * secUrl in an ExternalSecureUrlResponse. Failures go through onError, which maps the transport's
 * fixed error names to connection causes or else parses a JSON error body. The request is never
 * cached, and this class never changes its URL, because updateServerUrl is empty.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class ExternalSecureUrlRequest implements ServiceRequest {

	ExternalSecureUrlResponse response;
	HttpRequest request;
	Context context;

	/**
	 * If building the body throws a JSONException, it is only logged and the request keeps an
	 * empty body. A null link throws a NullPointerException from buildBody, which the catch does
	 * not cover.
	 */
	public ExternalSecureUrlRequest(Context context, String userToken, LinkVO link) {
		this.context = context;
		String body = "";
		try {
			body = buildBody(link).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request = new HttpRequest("reading/acid/81/raid/13/external-resource/url",context);
		request.addHeader("x-at", userToken);
		request.setBody("",body);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
	}

	@Override
	public boolean isSuccessResponse(String responseMsg) {
		// Null, non-JSON and code-less replies all return false. Only a responseCode equal to
		// "200", ignoring case, counts as success.
		if (responseMsg != null) {
			try {
				if (new JSONObject(responseMsg).getString("responseCode").equalsIgnoreCase("200")) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onResponse(String returnResponse) {
		// response is replaced before parsing, so after a non-200 code or bad JSON, getData
		// returns a response with success never set true and no URL. If the code is 200 but secUrl
		// is missing, success is already true when getString throws.
		response = new ExternalSecureUrlResponse();
		JSONObject json = null;
		try {
			json = new JSONObject(returnResponse);
			if (json.getString("responseCode").equalsIgnoreCase("200")) {
				response.setSuccess(true);
				response.setURL(json.getString("secUrl"));
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void updateServerUrl() {

	}

	@Override
	public void onError(String errorString) {
		// A null errorString leaves any earlier response in place. In the last branch, text that
		// is not JSON exits without calling setSuccess or setErrorMessage on the new response.
		if (errorString != null ) {
			response = new ExternalSecureUrlResponse();
			if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
				response.setSuccess(false);
				java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
				cause.put("connectionerror",1001);
				response.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION", getServiceType(), cause));
			} else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
				response.setSuccess(false);
				java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
				cause.put("connectionerror",1002);
				response.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(), cause));
			} else if (errorString.equalsIgnoreCase("Exception")) {
				response.setSuccess(false);
				java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
				cause.put("connectionerror",1003);
				response.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getServiceType(), cause));
			} else {
				JSONObject errorJson = null;
				try {
					errorJson = new JSONObject(errorString);
					response.setSuccess(false);
					response.setErrorMessage(parseError(errorJson));
				} catch (JSONException e) {
				}
			}
		}
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	private ServiceException parseError(JSONObject err) {
		ServiceException exception = null;
		try {
			// Flattens invalidFields with ServiceConstant.jsontoMap. If invalidFields or
			// responseCode is missing, null is returned.
			HashMap module = (HashMap) ServiceConstant
					.jsontoMap(err.getJSONObject("invalidFields"));
			exception = new ServiceException(err.getInt("responseCode"),
					err.has("responseMsg") ? err.getString("responseMsg") : "",
					getServiceType(), module);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}

	private String buildBody(LinkVO link) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("originalUrl", link.getUrl());
		return params.toString();
	}

}
