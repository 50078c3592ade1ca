/*
 * Builds a GET request for one book's download link and fills a BookDownloadServiceResponse from
 * the reply. The URL path carries the device id, distribution type and book id, and only a
 * usertoken header is sent. On success fillData stores responseMsg as the book URL plus an
 * optional fileSize. updateRedirectionUrl overwrites the shared static
 * ServiceConstants.SERVICE_SERVER_ROOT with responseMsg and rebuilds this URL from the kept
 * fields. Every request constructed after that, in all three request classes here, then uses the
 * new root.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBookServicerequest implements IServiceRequest {

	private NewRestClient _client;
	private BookDownloadServiceResponse _responseObj;
	/**
	 * These three fields are kept only so setServiceUrl can rebuild the path after a redirect.
	 */
	private long _bookID;
	private String _deviceID;
	private String _distributionType;

	public DownloadBookServicerequest(final Context aContext,
			final long aBookID, final String aUserToken,
			final String aDeviceId, final String aDstributionType) {
		_bookID = aBookID;
		_deviceID = aDeviceId;
		_distributionType = aDstributionType;
		final String aServiceServer = ServiceConstants.SERVICE_SERVER_ROOT;

		// Book id 42, device "d1" and type "T" give
		// "services/api/reader/distribution/d1/T/42/downloadBook?state=offline".
		final String aServiceMethod = String
				.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline",
						aDeviceId, aDstributionType, aBookID);

		final String url = aServiceServer + aServiceMethod;
		_client = new NewRestClient(url, aContext);
		_client.addHeader("usertoken", aUserToken);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(final String aResponse) {
		try {
			final JSONObject aObject = new JSONObject(aResponse);
			final String res = aObject.getString("responseCode");
			if (res.equalsIgnoreCase("200")) {
				return true;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			final JSONObject object = new JSONObject(getClient().getResponse());
			if (object.has("responseMsg")) {
				// A static, process-wide assignment that changes the root for later requests too,
				// not only this one; the new root must end with the path separator because
				// setServiceUrl joins the two directly.
				ServiceConstants.SERVICE_SERVER_ROOT = object
						.getString("responseMsg");
				setServiceUrl();
			}
		} catch (final JSONException exception) {
			if (Constants.IS_DEBUG_ENABLED) {
				exception.printStackTrace();
			}
		}
	}

	private void setServiceUrl() {

		final String serviceMethod = String
				.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline",
						_deviceID, _distributionType, _bookID);
		final String url = ServiceConstants.SERVICE_SERVER_ROOT + serviceMethod;
		_client.setUrl(url);
	}

	@Override
	public void fillData(final String json) {
		_responseObj = new BookDownloadServiceResponse();
		try {
			final JSONObject object = new JSONObject(json);
			// Success is set before the URL is read, so a 200 reply missing responseMsg throws on
			// the next lines and keeps success true with no book URL.
			_responseObj.setSuccess(object.getString("responseCode")
					.equalsIgnoreCase("200"));
			if (_responseObj.isSuccess()) {
				_responseObj.setBookURL(object.getString("responseMsg"));
				// fileSize is optional and read as text.
				if (object.has("fileSize")) {
					_responseObj.setFileSize(object.getString("fileSize"));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(final String json) {
		// Unlike the other two requests, the ServiceException code here equals the issue code:
		// 1001 connect timeout, 1002 socket timeout, 1003 other exception.
		_responseObj = new BookDownloadServiceResponse();
		if (json.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(
					1001,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), issueCodeList));
		} else if (json.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(
					1002,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), issueCodeList));
		} else if (json.equalsIgnoreCase("Exception")) // Some unknown exception
		{
			_responseObj.setSuccess(false);
			final HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(
					1003,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), issueCodeList));
		} else // any invalid response
		{
			// A body that is not JSON throws and is swallowed, leaving a fresh response with no
			// error message set.
			try {
				final JSONObject object = new JSONObject(json);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(object));
			} catch (Exception e) {
			}
		}
	}

	private ServiceException getExeptionFromRespose(final JSONObject jsonObj) {
		ServiceException expObj = null;

		try {
			// With no invalidFields the issue map passed on stays null rather than empty.
			HashMap<String, Integer> issueCodeList = null;
			if (jsonObj.has("invalidFields")) {
				issueCodeList = (HashMap) ServiceUtility.jsontoMap(jsonObj
						.getJSONObject("invalidFields"));
			}
			// Android's getInt coerces numeric text such as "404"; a missing or non-numeric
			// responseCode throws and the method returns null.
			expObj = new ServiceException(
					jsonObj.getInt("responseCode"),
					jsonObj.has("responseMsg") ? jsonObj
							.getString("responseMsg") : "", getRequestType(),
					issueCodeList);

		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		return expObj;
	}

}
