/*
 * Builds a POST call that sends a user's bookshelf accept/decline choices for a device and reads
 * the server's acknowledgement into a BookshelfAcceptDeclinePostResponse. The constructor sets up
 * the NewRestClient and also serialises the BookAcceptDeclineRequestModel into the body, so the
 * request is fully formed before getClient is called. After the exchange, isRequestSuccessful
 * checks responseCode, fillData or fillError builds a fresh response object, and getData returns
 * the last one built. Unlike the GET request, server error bodies here pass their invalidFields
 * map into the ServiceException.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookshelfAcceptDeclinePostResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for communication with the server to post the bookshelf accept/decline state
 * of the users and parsing the retrieved JSON
 * 
 */

public class BookshelfAcceptDeclinePostRequest implements IServiceRequest {


	private NewRestClient mRestClient = null;
	private BookshelfAcceptDeclinePostResponse bookshelfAcceptDeclinePostResponse;
	private  Context mContext ;
	private String mDeviceId;

	/**
	 * JSON key for the privacy-policy flag inside the posted user object.
	 */
	private final String PRIVACY_POLICY = "privacyPolicyAccepted";
	private final BookAcceptDeclineRequestModel bookAcceptDeclineRequestModel;
	private boolean mprivacyPolicyAccepted;






	public BookshelfAcceptDeclinePostRequest(Context context, String deviceId, String usertoken, BookAcceptDeclineRequestModel bookAcceptDeclineRequestModel) {

		mDeviceId = deviceId;
		this.mContext = context;
        this.bookAcceptDeclineRequestModel = bookAcceptDeclineRequestModel;
		String uri=ServiceConstants.SERVICE_SERVER_ROOT;
		// Same endpoint as the bookshelf GET request; only the method and the body differ.
		uri+=String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData",mDeviceId);
		mRestClient = new NewRestClient(uri,mContext);
        mRestClient.addHeader("Content-Type", "application/json");
        mRestClient.addHeader("usertoken", usertoken);

		// The finished body nests as
		// {"user":{"user1":{"State":..},"user2":{"State":..},"privacyPolicyAccepted":..,"currentUserEmail":{"name":..}}}.
		JSONObject mobj = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject user1 = new JSONObject();
        JSONObject user2 = new JSONObject();
        JSONObject currentUserEmail = new JSONObject();

        try {
            // The model must supply a user with user1, user2 and currentUserEmail; a null anywhere
            // along these getter chains throws NullPointerException out of the constructor, which
            // the JSONException catch does not cover.
            currentUserEmail.put("name",bookAcceptDeclineRequestModel.getUser().getCurrentUserEmail().getName());
            user2.put("State",bookAcceptDeclineRequestModel.getUser().getUser2().getState());
            user1.put("State",bookAcceptDeclineRequestModel.getUser().getUser1().getState());
            String privacyPolicyAccepted = bookAcceptDeclineRequestModel.getUser().getPrivacyPolicyAccepted();
            user.put("user1",user1);
            user.put("user2",user2);
            // With org.json, putting a null value removes the key, so a null privacy flag leaves
            // privacyPolicyAccepted out of the body.
            user.put(PRIVACY_POLICY,privacyPolicyAccepted);
            user.put("currentUserEmail",currentUserEmail);
            mobj.put("user",user);
        } catch (JSONException e) {
            // If a put fails, the body still holds whatever was added before the failure.
            e.printStackTrace();
        }

        // The body is serialised once here, so later changes to the model do not reach the
        // request.
        mRestClient.addBody("",mobj.toString());
	
	}

	private String getJson(String privacyPolicyAccepted) {
		JSONObject mobj = new JSONObject();
		try {
			mobj.put(PRIVACY_POLICY, privacyPolicyAccepted);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mobj.toString();

	}



	@Override
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		
		
		JSONObject resObj = null;

		try {
			resObj = new JSONObject(response);
			// The code is compared as text ignoring case; a missing key or a non-JSON reply yields
			// false.
			return resObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	@Override
	public void fillData(String response) {

		bookshelfAcceptDeclinePostResponse = new BookshelfAcceptDeclinePostResponse();

		JSONObject currentResObj;
		try {
			currentResObj = new JSONObject(response);
			bookshelfAcceptDeclinePostResponse.setSuccess(currentResObj.
					getString("responseCode").equalsIgnoreCase("200"));
			// responseMsg and timestamp are both required; if either is missing, the catch sets
			// success to false, overriding a 200 already recorded.
			bookshelfAcceptDeclinePostResponse.setResponseMessage(currentResObj.getString("responseMsg"));
			bookshelfAcceptDeclinePostResponse.setTimestamp(currentResObj.getString("timestamp"));
			
		} catch (JSONException e) {
			bookshelfAcceptDeclinePostResponse.setSuccess(false);
		}
		

	}
	@Override
	public IServiceResponse getData() {

		return bookshelfAcceptDeclinePostResponse;
	}

	@Override
	public void fillError(String response) {

		bookshelfAcceptDeclinePostResponse = new BookshelfAcceptDeclinePostResponse();

		// Transport failures arrive as a bare exception name: connect timeout maps to
		// connectionerror 1001, socket timeout to 1002 and a generic exception to 1003, each
		// inside a ServiceException with code 1.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			bookshelfAcceptDeclinePostResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			Fields.put("connectionerror",1001);
			bookshelfAcceptDeclinePostResponse.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(),Fields));

		} else if ((response.equalsIgnoreCase("SocketTimeoutException"))){

			bookshelfAcceptDeclinePostResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			Fields.put("connectionerror",1002);
			bookshelfAcceptDeclinePostResponse.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),Fields));

		}else if ((response.equalsIgnoreCase("Exception"))){

			bookshelfAcceptDeclinePostResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			Fields.put("connectionerror",1003);
			bookshelfAcceptDeclinePostResponse.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(),Fields));

		} else {
			// Any other text is parsed as the server's JSON error body; unparsable text leaves the
			// new response with no success flag or error message set.
			JSONObject errorResponse;
			try {
				errorResponse = new JSONObject(response);

				bookshelfAcceptDeclinePostResponse.setSuccess(false);

				bookshelfAcceptDeclinePostResponse.setErrorMessage(getExeptionFromRespose(errorResponse));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// This method is to get the map of fields that are responsible for failure.
	private ServiceException getExeptionFromRespose(JSONObject json)
	{
		try
		{
			// invalidFields must be present as an object. If it is missing, if responseCode is
			// missing or not numeric, or if the map from jsontoMap is not a HashMap, the catch
			// returns null and the response stores a null error message.
			HashMap<String, Integer>Fields=(HashMap<String, Integer>) ServiceUtility.jsontoMap(json.getJSONObject("invalidFields"));
			return new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg")?json.getString("responseMsg"):"", getRequestType(),Fields);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public NewRestClient getClient() {

		return mRestClient;
	}

	@Override
	public com.rentalio.kitaboo.constants.Constants.SERVICETYPES getRequestType() {
		
		return Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_POSTREQUEST_URL;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

}
