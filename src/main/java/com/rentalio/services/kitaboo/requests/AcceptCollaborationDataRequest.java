/*
 * Sends one accept or decline answer for a shared note as a POST and turns the reply into a
 * SaveCollaborationDataResponse. The constructor sets the URL, headers and body once. The
 * ServiceManager then calls isRequestSuccessful, then fillData or fillError, and reads the result
 * through getData. Each fill call builds a new response object, so getData returns null until one
 * of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveCollaborationDataResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import constants.ServiceConstants;

/**
 * Answers a note another user shared: accepts (or declines) the shared collaboration data with the status
 * given. On success the response holds the id of the shared data.
 */
public class AcceptCollaborationDataRequest implements IServiceRequest {

	private final NewRestClient _client;
	/**
	 * Kept only to be echoed back: the reply is never read for ids, so fillData reports this id as
	 * the one saved id.
	 */
	private final long _collaborationDataID;
	private SaveCollaborationDataResponse _responseObj;

	public AcceptCollaborationDataRequest(Context context, long collaborationDataID, int status, String deviceID, String userId) {
		_collaborationDataID = collaborationDataID;
		_client = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/acceptCollabData", deviceID, userId), context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// The token of the signed-in user is read once, while the request is built; a later token
		// change does not reach this request.
		_client.addHeader("usertoken", UserController.getInstance(context).getUserVO().getToken());
		try {
			JSONObject accept = new JSONObject();
			accept.put("ugcID", collaborationDataID);
			accept.put("status", status);
			JSONObject body = new JSONObject();
			// The body is {"acceptUgcList":[{"ugcID":id,"status":status}]}, which is always a
			// one-element list.
			body.put("acceptUgcList", new JSONArray().put(accept));
			// If building the JSON fails, the exception is only logged in debug builds, and no
			// body is added to the client.
			_client.addBody("", body.toString());
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		// Reports the save-collaboration type rather than a type of its own, so listeners and
		// error objects treat this answer as a save result.
		return Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			// getString turns a numeric 200 into "200". A missing responseCode or a body that is
			// not JSON throws, which yields false.
			return new JSONObject(response).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String response) {
		_responseObj = new SaveCollaborationDataResponse();
		try {
			// Success is judged again from the body, so fillData sets a correct flag even when it
			// is called on its own.
			_responseObj.setSuccess(new JSONObject(response).getString("responseCode").equalsIgnoreCase("200"));
			if (_responseObj.isSuccess()) {
				// Example: collaborationDataID 42 with responseCode "200" gives the ugcID list
				// [42].
				ArrayList<Long> ids = new ArrayList<Long>();
				ids.add(_collaborationDataID);
				_responseObj.setUgcID(ids);
			}
		} catch (JSONException e) {
			_responseObj.setSuccess(false);
		}
	}

	@Override
	public void fillError(String response) {
		_responseObj = new SaveCollaborationDataResponse();
		_responseObj.setSuccess(false);
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		// These three strings are markers the executor sends when the call itself failed, not
		// server bodies. Each maps to code 1, with connectionerror 1001, 1002 or 1003.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			hash.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			hash.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("Exception")) {
			hash.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hash));
		} else {
			try {
				JSONObject json = new JSONObject(response);
				// When invalidFields is present it becomes a map of the bad fields; otherwise the
				// exception carries null.
				Map fields = json.has("invalidFields") ? ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")) : null;
				_responseObj.setErrorMessage(new ServiceException(json.getInt("responseCode"),
						json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(), fields));
			} catch (Exception e) {
				if (Constants.IS_DEBUG_ENABLED)
					e.printStackTrace();
			}
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public boolean canRedirect() {
		// Answers false, so the request is not sent again to a server root named in the reply;
		// updateRedirectionUrl is empty to match.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
	}
}
