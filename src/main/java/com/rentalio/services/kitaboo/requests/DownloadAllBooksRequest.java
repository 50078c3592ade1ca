/*
 * Builds a POST request that asks for download details of several books at once for one device,
 * and turns the reply into a DownloadAllBooksResponse. The constructor puts the device id into the
 * URL path, wraps the book id array as a JSON body and adds headers. fillData maps each
 * downloadDetails entry to a DownloadDeleteBookResponseVo; fillError maps transport sentinels or a
 * JSON error body to a ServiceException. canRedirect returns false, yet updateRedirectionUrl can
 * rebuild the URL from the responseMsg of the last response.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAllBooksRequest implements IServiceRequest {

	private NewRestClient _client;
	private DownloadAllBooksResponse _responseObj;
	private final Context context;
	/**
	 * Kept so updateRedirectionUrl can rebuild the same path under a new root.
	 */
	private final String _deviceID;

	public DownloadAllBooksRequest(final Context aContext,
			final String _deviceId, final JSONArray aBookIDArray,
			final String usertoken) {
		this.context = aContext;

		_deviceID = _deviceId;

		final String serviceServer = ServiceConstants.SERVICE_SERVER_ROOT;

		// %1$s is positional; device id "abc" gives
		// "services/api/reader/distribution/abc/ANDROID/bulkDownloadBook?state=offline".
		final String serviceMethod = String
				.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline",
						_deviceId);

		final String url = serviceServer + serviceMethod;
		_client = new NewRestClient(url, context);

		// The body and all three headers share one try block, so a JSONException while building
		// the body also leaves the headers unset.
		try {
			_client.addBody("", getJSonBookListString(aBookIDArray));

			// Add the usertoken header
			_client.addHeader("usertoken", usertoken);
			_client.addHeader("Content-Type", "application/json");
			_client.addHeader("Accept", "application/json");
		} catch (final JSONException exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * For example an array [101,102] becomes the body {"bookIds":[101,102]}.
	 */
	private String getJSonBookListString(final JSONArray aBookIDArray)
			throws JSONException {
		final JSONObject object = new JSONObject();
		object.put("bookIds", aBookIDArray);
		
		return object.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(final String aResponse) {
		try {
			final JSONObject aObject = new JSONObject(aResponse);
			final String res = aObject.getString("responseCode");
			if (res.equalsIgnoreCase("200")) {
				return true;
			}
		} catch (final JSONException exception) {
			exception.printStackTrace();
		}
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the response already stored in the client, so it only makes sense after a
			// request has returned.
			final JSONObject object = new JSONObject(getClient().getResponse());
			if (object.has("responseMsg")) {
				final String url = object.getString("responseMsg");
				// The new root is joined to the path with no separator added, so responseMsg must
				// end with the path separator. The shared ServiceConstants root is left unchanged.
				_client.setUrl(url
						+ String.format(
								"services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline",
								_deviceID));
			}
		} catch (final JSONException exception) {
			if (Constants.IS_DEBUG_ENABLED) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(final String aJson) {

		_responseObj = new DownloadAllBooksResponse();
		try {
			final JSONObject object = new JSONObject(aJson);

			final ArrayList<DownloadDeleteBookResponseVo> books = new ArrayList<DownloadDeleteBookResponseVo>();
			// A reply without downloadDetails still stores an empty list.
			if (object.has("downloadDetails")) {
				final JSONArray arrObject = object
						.getJSONArray("downloadDetails");
				// Each entry becomes one value object even when it has none of the four keys, so
				// list order and length follow the reply array.
				for (int i = 0; i < arrObject.length(); i++) {
					final DownloadDeleteBookResponseVo book = new DownloadDeleteBookResponseVo();

					final JSONObject innerObject = arrObject.getJSONObject(i);
					if (innerObject.has("responseMsg")) {
						book.setBookUrl(innerObject.getString("responseMsg"));
					}
					
					if (innerObject.has("fileSize")) {
						book.setFileSize(innerObject.getString("fileSize"));
					}
					
					if (innerObject.has("content_ownership")) {
						book.setContentOwnership(innerObject.getString("content_ownership"));
					}
					
					if (innerObject.has("bookid")) {
						// getLong also accepts the id as numeric text.
						book.setBookId(innerObject.getLong("bookid"));
					}

					books.add(book);
				}
			}

			// The list is stored before the success flag is read, so a reply with valid details
			// but no responseCode keeps its books and gets success false from the catch below.
			_responseObj.setDownloadBooksAllResponseObj(books);

			_responseObj.setSuccess(object.getString("responseCode")
					.equalsIgnoreCase("200"));

		} catch (final JSONException exception) {
			// A non-object array entry throws here before the list is stored, so no books are set
			// and success is false.
			_responseObj.setSuccess(false);
		} catch (final Exception e) {
		}

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(final String aError) {
		// Same sentinel mapping as the other requests: ServiceException code 1 with issue codes
		// 1001, 1002 and 1003 under "connectionerror".
		_responseObj = new DownloadAllBooksResponse();

		if (aError.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), issueCodeList));
		} else if (aError.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), issueCodeList));
		} else if (aError.equalsIgnoreCase("Exception")) // Some unknown
															// exception
		{
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), issueCodeList));
		} else {
			try {
				final JSONObject object = new JSONObject(aError);

				_responseObj.setSuccess(false);

				_responseObj.setErrorMessage(getExeptionFromRespose(object));
			} catch (final JSONException e) {

				// An error text that is neither a sentinel nor JSON leaves the response with
				// success false and no error message.
				_responseObj.setSuccess(false);
			} catch (final Exception e) {

			}
		}

	}

	/**
	 * Returns null when responseCode is missing or not an int. Example:
	 * {"responseCode":500,"responseMsg":"x"} gives ServiceException(500, "x",
	 * DOWNLOAD_ALL_BOOKS_REQUEST, {}).
	 */
	private ServiceException getExeptionFromRespose(final JSONObject jsonObj) {
		ServiceException expObj = null;
		try {
			// invalidFields is optional here; without it an empty issue code map is used, so
			// plain error messages are kept.
			HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			if (jsonObj.has("invalidFields")) {
				issueCodeList = (HashMap) ServiceUtility
						.jsontoMap(jsonObj.getJSONObject("invalidFields"));
			}

			expObj = new ServiceException(
					jsonObj.getInt("responseCode"),
					jsonObj.has("responseMsg") ? jsonObj
							.getString("responseMsg") : "",
					getRequestType(), issueCodeList);

		} catch (final Exception exception) {
		}
		return expObj;
	}

}
