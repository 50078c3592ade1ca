/*
 * Builds and handles a POST that sends one collaboration item's ID and status to the reader
 * collaboration endpoint for a given user. The constructor assembles the URL, JSON body and
 * headers into an HttpRequest up front, so getRequest only hands back that prepared object. On a
 * reply, isSuccess and parseResponse both read responseCode and treat only "200" as success.
 * parseResponse then echoes the ugcId and status given at construction into the response.
 * onFailure turns a transport failure name or a server error JSON into a ServiceException on a
 * failed response.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class AcceptCollaborationService implements ServiceRequest {

	HttpRequest request;
	Context context;
	private long ugcId;
	private int status;
	/**
	 * Null until parseResponse or onFailure runs; each of those replaces it with a fresh object,
	 * so getData returns the outcome of the latest call.
	 */
	private AcceptCollaborationDataResponse response;
    private final String acceptUgcListKey="acceptUgcList";
    private final String ugcIdKey="ugcID";
    private final String statusKey="status";
	
	public AcceptCollaborationService(Context context, long ugcId, int status, String userId, String userToken) {
		this.context = context;
		// userId is spliced in with %1$s, so userId "u7" gives
		// .../collab/u7/ANDROID/acceptCollabData under the root read here; a later change to
		// SERVICE_SERVER_ROOT does not reach this request.
		String URl=ServiceConstant.SERVICE_SERVER_ROOT+ String.format("services/api/reader/collab/%1$s/ANDROID/acceptCollabData", userId);
		request = new HttpRequest(URl,context);
		this.ugcId = ugcId;
		this.status = status;
		String body = buildAcceptBody(ugcId, status);
		request.setBody("application/json", body);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
        request.addHeader("usertoken",userToken);
	}
	
	/**
	 * Wraps the single item in a one-element array under acceptUgcList: ugcId 57 and status 1 give
	 * {"acceptUgcList":[{"ugcID":57,"status":1}]}. object exists before any put, so a failed put
	 * still serializes a possibly partial object.
	 */
	private String buildAcceptBody(long ugcId, int status) {
		JSONObject object = null;
		try{
			object = new JSONObject();
			
			JSONArray array = new JSONArray();
			JSONObject innerObject = new JSONObject();
			innerObject.put(ugcIdKey, ugcId);
			innerObject.put(statusKey, status);
			array.put(innerObject);
			
			object.put(acceptUgcListKey, array);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void parseResponse(String responseMsg) {
		// If the reply is not JSON or lacks responseCode, the exception is swallowed and the fresh
		// response keeps its default state with no item fields set.
		response = new AcceptCollaborationDataResponse();
		try {
			JSONObject responseJson = new JSONObject(responseMsg);
			String responseCode = responseJson.getString("responseCode");
			boolean success = responseCode.equalsIgnoreCase("200");
			response.setSuccess(success);
			// The reply body is not read for the item; the ID and status set here are the ones
			// sent in the request.
			if (response.isSuccess()) {
				response.setStatus(status);
				response.setUgcID(ugcId);
			}
		} catch (Exception e) {
		}		
	}

	@Override
	public void onFailure(String msg) {
		response = new AcceptCollaborationDataResponse();
		// msg is matched case-insensitively against three transport failure names; each case uses
		// 1001, 1002 or 1003 both as the exception code and as the connectionerror value in the
		// field map.
		if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1001);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1001,
							"SERVER_CONNECTIONEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1002);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1002,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else if (msg.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1003);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1003,
							"SERVER_UNKNOWNEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else {
			// Any other msg is taken as a server error body; if it is not JSON, the response is
			// left with neither a success flag nor an error set.
			try {
				JSONObject obj = new JSONObject(msg);
				response.setSuccess(false);
				response.setErrorMessage(buildServiceException(obj));
			} catch (Exception e) {

			}
		}
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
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
	public HttpMethod getMethod() {
		return  HttpMethod.POST;
	}

	@Override
	public boolean allowsOffline() {
		return false;
	}

	@Override
	public boolean isSuccess(String responseMsg) {
		try {
			JSONObject responseJson = new JSONObject(responseMsg);
			String responseCode = responseJson.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when invalidFields is absent or responseCode is not an integer, and onFailure
	 * then stores a null error; a missing responseMsg becomes an empty message.
	 */
	private ServiceException buildServiceException (JSONObject data) {
		try {
			HashMap<String,Integer> invalidFields =
					(HashMap<String, Integer>) ServiceConstant.jsontoMap(data.getJSONObject("invalidFields"));
			ServiceException exception = new ServiceException(data.getInt
                    ("responseCode"), data
                    .has("responseMsg") ?
                    data.getString("responseMsg") : "", getServiceType(),
                    invalidFields);
			return exception;
		}catch (Exception exp){
			return null;
		}
	}
}
