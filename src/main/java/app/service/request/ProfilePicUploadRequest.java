/*
 * Uploads a profile picture, given as base64 text, together with first and last name as a JSON
 * POST to the uploadProfilePic endpoint for a device, and reads the answer into an
 * UploadProfilePicResponse. It overrides the alias names getHttpMethod, isSuccessResponse,
 * onResponse and onError, which the ServiceRequest defaults reach from getMethod, isSuccess,
 * parseResponse and handleError. isRetryable returns false, and because isRequestForApiChange
 * reaches it through its chain, this request never follows a new server root.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UploadProfilePicResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class ProfilePicUploadRequest implements ServiceRequest {

	/**
	 * Only userKey, profilePicDataKey, firstNameKey and lastNameKey build the body; the reply is
	 * read with literal key names.
	 */
	private final String userKey = "user";
	private final String profilePicUrlKey = "profilePicURL";
	private final String profilePicDataKey = "profilePicData";
	private final String firstNameKey = "firstName";
	private final String lastNameKey = "lastName";
	private HttpRequest request;
	private UploadProfilePicResponse response;
	private Context context;

	public ProfilePicUploadRequest(Context context, String userToken,
			String deviceId, String base64ProfilePicImage, String firstName,
			String lastName) {
		this.context = context;
		// Example: deviceId "dev1" gives SERVICE_SERVER_ROOT +
		// "services/api/reader/user/dev1/ANDROID/uploadProfilePic".
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/user/%1$s/ANDROID/uploadProfilePic",
						deviceId);
		this.request = new HttpRequest(url, this.context);
		this.request.addHeader("Content-Type", "application/json");
		this.request.addHeader("Accept", "application/json");
		this.request.addHeader("usertoken", userToken);
		// The body is built once at construction, so a retry would resend the same image and
		// names.
		this.request.setBody("",
				buildProfilePicBody(base64ProfilePicImage, firstName, lastName));
	}

	/**
	 * Example: an image string <img> with names "Ann" and "Lee" gives
	 * {"user":{"profilePicData":"<img>","firstName":"Ann","lastName":"Lee"}}; key order in the
	 * output is not fixed.
	 */
	private String buildProfilePicBody(String base64ProfilePicImage, String firstName,
			String lastName) {

		JSONObject jsonBody = new JSONObject();
		JSONObject userBody = new JSONObject();
		try {
			// JSONObject.put drops a key whose value is null, so a null name or image is left out
			// of the body.
			userBody.put(profilePicDataKey, base64ProfilePicImage);
			userBody.put(firstNameKey, firstName);
			userBody.put(lastNameKey, lastName);
			jsonBody.put(userKey, userBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a put failure the partly filled object is still sent.
		return jsonBody.toString();
	}

	@Override
	public void onResponse(String responseString) {
		// Each call builds a new response, replacing any earlier one held for getData.
		response = new UploadProfilePicResponse();
		try {
			JSONObject responseObject = new JSONObject(responseString);
			// Success comes from "responseCode"; a missing "user" object or any user field stops
			// parsing with the later fields unset.
			response.setSuccess(responseObject.getString("responseCode")
					.equalsIgnoreCase("200"));
			JSONObject userObject = responseObject.getJSONObject("user");
			response.setProfilePicUrl(userObject.getString("profilePicURL"));
			response.setFirstName(userObject.getString("firstName"));
			response.setLastName(userObject.getString("lastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String errorText) {
		response = new UploadProfilePicResponse();
		// The three literal markers are the texts handed in when the call itself failed; each is
		// matched ignoring case and gets the message SERVER_CONNECTIONEXCEPTION,
		// SERVER_SOCKETTIMEOUTEXCEPTION or SERVER_UNKNOWNEXCEPTION.
		if (errorText.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1001);
			// The exception code is 1 for all network errors; the specific 1001, 1002 or 1003 is
			// only in the field map.
			response.setErrorMessage(new ServiceException(
					1, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), errorMap));
		} else if (errorText.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					errorMap));
		} else if (errorText.equalsIgnoreCase("Exception")) {

			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), errorMap));
		} else {
			// Any other text is taken as the server's JSON error body.
			JSONObject responseObject;
			try {
				// Error text that is not JSON leaves the response with no success flag and no
				// error message.
				responseObject = new JSONObject(errorText);
				response.setSuccess(false);
				// buildServiceException returns null when the body lacks invalidFields or an int
				// responseCode, which leaves success false with a null error message.
				response.setErrorMessage(buildServiceException(responseObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean isRetryable() {
		// Overrides one link of the isRequestForApiChange chain; the names before it are left at
		// their defaults, so they all return this false.
		return false;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	/**
	 * Tags every error this class builds; it is not part of ServiceRequest.
	 */
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	@Override
	public void onRequestDone() {

	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getHttpMethod() {
		// Reached from getMethod through its default.
		return HttpMethod.POST;
	}

	@Override
	public boolean isSuccessResponse(String responseString) {
		// Same "200" string test as the success flag in onResponse; a parse failure or missing key
		// prints the trace and returns false.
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
			// This class converts "invalidFields" with UserSettingsParser.toMap rather than
			// ServiceConstant.jsontoMap; a missing field makes the result null.
			responsesMap = (HashMap<String, Integer>) UserSettingsParser
					.toMap(responseObject.getJSONObject("invalidFields"));
			// responseCode is read as an int here, while the success test reads it as a string.
			responseCode = responseObject.getInt("responseCode");
			// A missing responseMsg gives an empty message rather than an exception.
			responseMessage = responseObject.has("responseMsg") ? responseObject
					.getString("responseMsg") : "";
			return new ServiceException(responseCode, responseMessage,
					getServiceType(), responsesMap);

		} catch (Exception e) {

		}
		return null;
	}

}
