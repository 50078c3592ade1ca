/*
 * Builds and handles one POST search call. The constructor composes the search URL from the
 * distribution ID and client ID, adds the user token and JSON headers, and stores a JSON body that
 * describes paging, text, books and filters. The transport then works through the ServiceRequest
 * callbacks: isSuccessResponse classifies the raw reply, onResponse or onError fills a fresh
 * ElasticSearchResponse, and getData returns it. updateServerUrl rebuilds the URL against a server
 * root taken from a prior reply, which is why distributionID is kept as a field.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class ElasticSearchRequest implements ServiceRequest {
	private ElasticSearchResponse response;
	private HttpRequest request;
	/**
	 * Kept so that updateServerUrl can rebuild the same path on another server root.
	 */
	private String distributionID = "";

	public ElasticSearchRequest(int from, int size, String searchText, JSONArray bookIDArray, JSONArray searchFields, String interestLevelFacetName, String userToken, String distributionID, Context context) {

		this.distributionID = distributionID;
		// Format arguments are positional: %1$s is the distribution ID and %2$s the client ID. For
		// example, distribution "42" and client "7" give
		// "services/api/elasticsearch/distribution/42/ANDROID/searchV2?clientID=7" after the
		// server root.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/elasticsearch/distribution/%1$s/ANDROID/searchV2?clientID=%2$s", new Object[] { this.distributionID, KitabooSDKModel.getInstance().getClientID() });
		request = new HttpRequest(url, context);
		request.addHeader("usertoken", userToken);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		String body = buildSearchBody(from, size, searchText, bookIDArray, searchFields, interestLevelFacetName);
		// The body is turned into text once, here, so later changes to the JSONArrays passed in do
		// not change what is sent.
		request.setBody("", body);
	}

	/**
	 * The JSON text is returned even if a put fails partway, because the catch only logs, so the
	 * result keeps whatever keys were set before the failure. searchOn is chosen by priority: a
	 * non-empty interest level gives "both" plus an advancedFilter; failing that, a non-empty
	 * searchFields array gives "metadata"; otherwise "both". For example, a null interest level
	 * with searchFields ["title"] yields searchOn "metadata".
	 */
	private String buildSearchBody(int from, int size, String searchText, JSONArray tempArray, JSONArray searchFields, String interestLevelName) {
		JSONObject requestParam = new JSONObject();
		JSONObject mustObject = new JSONObject();
		JSONObject termObject = new JSONObject();
		try {
			requestParam.put("from", from);
			requestParam.put("size", size);
			requestParam.put("searchText", searchText);
			requestParam.put("books", tempArray);
			requestParam.put("searchType", "partial");
			if (interestLevelName != null && !interestLevelName.isEmpty()) {
				// JSONObject.put returns the same object, so the result nests as {"Interest
				// Level":{"term":name}}.
				termObject.put("Interest Level",mustObject.put("term", interestLevelName));
				requestParam.put("advancedFilter", termObject);
				requestParam.put("searchOn", "both");
			} else if (searchFields != null && searchFields.length() > 0) {
				requestParam.put("searchOn", "metadata");
			} else {
				requestParam.put("searchOn", "both");
			}
			// Set in every branch; in org.json, putting a null value removes the key, so a null
			// searchFields leaves searchField out of the body.
			requestParam.put("searchField", searchFields);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestParam.toString();
	}

	@Override
	public void updateServerUrl() {
		try {
			JSONObject responseJson = new JSONObject(getRequest().getResponse());
			if (responseJson.has("responseMsg")) {
				String serverUrl = responseJson.getString("responseMsg");
				String url = serverUrl + String.format("services/api/elasticsearch/distribution/%1$s/ANDROID/searchV2?clientID=%2$s", new Object[] { this.distributionID, KitabooSDKModel.getInstance().getClientID() });
				request.setUrl(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String errorString) {

		// A fresh response is made on every call, so nothing from an earlier attempt carries over.
		// The three fixed names map to connectionerror causes 1001, 1002 and 1003, and any other
		// text is treated as a JSON error body. A null errorString throws at the first comparison.
		response = new ElasticSearchResponse();
		if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> cause = new HashMap<String, Integer>();
			cause.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), cause));
		} else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), cause));
		} else if (errorString.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), cause));
		} else {
			JSONObject errorJson = null;
			try {
				try {
					// Text that is not JSON leaves success false with no error message. parseError
					// may also return null, so the stored message can be null.
					errorJson = new JSONObject(errorString);
					response.setSuccess(false);
					response.setErrorMessage(parseError(errorJson));
				} catch (JSONException e) {
					response.setSuccess(false);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void onResponse(String returnResponse) {
		// searchResult is read as text and parsed again, so it may be a nested object or a
		// JSON-encoded string. A missing searchResult gives success false. If searchResult parses
		// but responseCode is missing, the result is stored and success stays false. Otherwise
		// success is true only for "200", compared without regard to case.
		response = new ElasticSearchResponse();
		JSONObject jResponse = null;
		try {
			try {
				jResponse = new JSONObject(returnResponse);
				JSONObject json = new JSONObject(jResponse.getString("searchResult"));
				response.setSearchResult(json);
				response.setSuccess(jResponse.getString("responseCode").equalsIgnoreCase("200"));
			} catch (JSONException e) {
				response.setSuccess(false);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public boolean isSuccessResponse(String responseMsg) {
		try {
			JSONObject jObj = new JSONObject(responseMsg);
			if (jObj.getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Needs both an invalidFields object and an integer responseCode. If either is missing, the
	 * exception is swallowed and null is returned.
	 */
	private ServiceException parseError(JSONObject err) {
		ServiceException exception = null;
		try {
			HashMap module = (HashMap) UserSettingsParser.toMap(err.getJSONObject("invalidFields"));
			exception = new ServiceException(err.getInt("responseCode"), err.has("responseMsg") ? err.getString("responseMsg") : "", getServiceType(), module);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}

}
