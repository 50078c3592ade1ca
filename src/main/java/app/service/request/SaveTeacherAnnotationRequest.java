/*
 * Builds a POST request that saves teacher annotations for one page of a book, and turns the reply
 * into a SaveTeacherAnnotationResponse. The constructor fixes the URL and the token and JSON
 * headers. The caller supplies the JSON body through postBody before the request is sent.
 * onSuccess and onError each build a fresh response, which getData returns.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveTeacherAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class SaveTeacherAnnotationRequest implements ServiceRequest{

	private HttpRequest mConn = null;
	private SaveTeacherAnnotationResponse response;

	public SaveTeacherAnnotationRequest(Context context,long bookId,long pageId,String usertoken) {
		// The path carries the device id from Utils, then bookId and pageId, in that order.
		String strUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations",
							Utils.getDeviceId(context), bookId, pageId);
		
		mConn = new HttpRequest(strUrl, context);
		mConn.addHeader("usertoken", usertoken);
		mConn.addHeader("Content-Type", "application/json");
		mConn.addHeader("Accept", "application/json");
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onSuccess(String strResponse) {
		// Success depends only on the responseCode string being "200". A body that is not JSON, or
		// has no responseCode, is only logged, and response stays a bare new object.
		response = new SaveTeacherAnnotationResponse();

		JSONObject json;
		try 
		{
			json = new JSONObject(strResponse);
			String resposno = json.getString("responseCode");

			if (resposno.equalsIgnoreCase("200")) 
			{
				response.setSuccess(true);
			}
			else
			{
				response.setSuccess(false);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String errorMessage) {
		// Transport exception names map to codes 1001, 1002 and 1003, with matching that ignores
		// case. Other text is parsed as a JSON error body. If that text is not JSON it is only
		// logged, and no error message or success flag is set.
		response = new SaveTeacherAnnotationResponse();
		 if (errorMessage.equalsIgnoreCase("ConnectTimeoutException"))
		 {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			ServiceException msg = new ServiceException(
					1, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);
		}
		else if (errorMessage.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			ServiceException msg = new ServiceException(
					1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);

		} else if (errorMessage.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			ServiceException msg = new ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);
		} else {
			try {
				JSONObject errorObj = new JSONObject(errorMessage);
				response.setSuccess(false);
				response.setErrorMessage(parseError(errorObj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setUserToken(String usertoken) {
		// Uses the same header name as the constructor; whether this call replaces the first token
		// or adds a second one depends on HttpRequest.addHeader.
		mConn.addHeader("usertoken", usertoken);
	}

	public void postBody(String body) {
		// The JSON body is set only here, so it must be called before the request is executed; the
		// first argument passed is an empty string.
		if (mConn != null) {
			mConn.setBody("", body);
		}
	}

	@Override
	public void onRetry() {

	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVETEACHERANNOTATIONS;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public boolean isSuccess(String strResponse) {
		// A body that is not JSON, or has no responseCode, counts as failure, and only the string
		// "200" counts as success.
		boolean isSuccess = false;
		JSONObject json;
		try {
			json = new JSONObject(strResponse);
			String resposno = json
					.getString("responseCode");
			if (resposno.equalsIgnoreCase("200")) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public HttpRequest getRequest() {
		return mConn;
	}
	
	
	private ServiceException parseError(JSONObject json) {

		// Needs both an invalidFields object and an integer responseCode; if either is missing the
		// result is null. responseMsg is optional and defaults to "".
		ServiceException msg = null;

		HashMap invalidFields = null;
		try
		{
			JSONObject jsoninvalidFields = json.getJSONObject("invalidFields");

			invalidFields = (HashMap) ServiceConstant.jsontoMap(jsoninvalidFields);

			msg = new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg") ? json.getString("responseMsg")
							: "", getServiceType(), invalidFields);
		} catch (Exception e) {
			msg = null;
		}

		return msg;
	}

}
