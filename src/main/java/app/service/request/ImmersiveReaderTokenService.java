/*
 * Requests an immersive reader token with a GET to a fixed address, sending the user token as a
 * header. isSuccess has a side effect: it stores the reply's token in GlobalDataManager before
 * checking responseCode, so the token is saved even when the code is not 200. parseResponse keeps
 * the whole reply JSON on the response when the code is 200. onFailure maps failures onto a
 * ServiceException in the same way as the other request types here.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.GetImmersiveReaderTokenResponce;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class ImmersiveReaderTokenService implements ServiceRequest {

	private HttpRequest request;
	private GetImmersiveReaderTokenResponce response;
	
	public ImmersiveReaderTokenService(Context context,String userId,String userToken) {
		// The address is fixed and does not use the shared server root.
		String URl="https://services.example/reader/immersive";
		request = new HttpRequest(URl,context);
		request.addHeader("usertoken",userToken);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void parseResponse(String responseMsg) {
		response = new GetImmersiveReaderTokenResponce();

		try {
			JSONObject responseJson = new JSONObject(responseMsg);
			String responseCode = responseJson.getString("responseCode");
			boolean success = responseCode.equalsIgnoreCase("200");
			response.setSuccess(success);
			if (response.isSuccess()) {
				// The full parsed reply, token included, is stored rather than single fields.
				response.setUserJson(responseJson);
			}
		} catch (Exception e) {
		}		
	}

	@Override
	public void onFailure(String msg) {
		response = new GetImmersiveReaderTokenResponce();
		// All three transport cases pass 1 as the code; only the connectionerror value (1001,
		// 1002, 1003) tells them apart.
		if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1001);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1,
							"SERVER_CONNECTIONEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1002);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else if (msg.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
			errorMap.put("connectionerror", 1003);
			com.rentalio.service.exception.ServiceException aServiceException = new com.rentalio.service.exception.ServiceException
					(1,
							"SERVER_UNKNOWNEXCEPTION",
							getServiceType(),
							errorMap);
			response.setErrorMessage(aServiceException);
		} else {
			// Any other message is parsed as a server error body; non-JSON text leaves the
			// response without a success flag or error.
			try {
				JSONObject obj = new JSONObject(msg);
				response.setSuccess(false);
				response.setErrorMessage(buildServiceException(obj));
			} catch (Exception e) {

			}
		}
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.IMMERSIVE_READER_TOKEN;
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
		return HttpMethod.GET;
	}

	@Override
	public boolean allowsOffline() {
		return false;
	}

	@Override
	public boolean isSuccess(String responseMsg) {
		try {
			JSONObject responseJson = new JSONObject(responseMsg);
			
			// Runs before the code check: a reply without a token field throws JSONException and
			// returns false even when responseCode is 200, and a reply with one stores it whatever
			// the code.
			GlobalDataManager.getInstance().setImmersiveReaderToken(responseJson.get("token").toString());
			String responseCode = responseJson.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses UserSettingsParser.toMap for invalidFields; returns null if that object is absent or
	 * responseCode is not an integer.
	 */
	private ServiceException buildServiceException (JSONObject data) {

		try {
			HashMap<String,Integer> invalidFields =
					(HashMap<String, Integer>) UserSettingsParser.toMap(data.getJSONObject("invalidFields"));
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
