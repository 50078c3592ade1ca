/*
 * Builds a POST request that uploads a batch of stored SCORM records for one book and reads the
 * server's reply. The constructor does all the setup at once: it reverses the given list, turns
 * each record into an entry of a scormDataList array, and gives a NewRestClient the
 * saveScormDataForBook URL, the JSON body and the token headers. The interface methods fall into
 * two groups. getClient and getRequestMethod describe the outgoing call. isRequestSuccessful,
 * fillData and fillError read a reply, and getData returns whichever ScormActivityResponce
 * fillData or fillError last created, or null before either runs.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.ScormActivityResponceItem;
import com.rentalio.database.datamodel.ScormActivityVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ScormActivityResponce;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormActivitySaveOfflineRequest implements IServiceRequest {

	/**
	 * Created once in the constructor, and getClient hands out this same instance with its URL,
	 * body and headers already set.
	 */
	private NewRestClient mRestClient = null;

	/**
	 * Null until fillData or fillError runs; each of them replaces it with a new object, so only
	 * the latest reply is kept.
	 */
	private ScormActivityResponce mResponseObj;
	private Context mContext;
	private Object mScormObject;
	
	private long mScormID;
	private String mClassID;
	private long mbookID;
	private String mDeviceID;
	private String mDeviceType;
	private boolean mIsSynced;
	private JSONObject mCmi;
	
	/**
	 * The put calls sit outside the try block, so a JSONException while building the array reaches
	 * the caller and no client is created.
	 */
	public ScormActivitySaveOfflineRequest(String userToken,Context context,String deviceId,long bookId,
			ArrayList<ScormVO> scormVOArrayList) throws JSONException {

		mContext = context;
		this.mScormObject = scormVOArrayList;
		
		JSONArray jsonArray = new JSONArray();
		JSONObject parentObj = new JSONObject();
		
		// Reverses the caller's own list in place, so the caller also sees the new order, and
		// records are posted last to first: a list [A, B, C] is sent as C, B, A.
		Collections.reverse(scormVOArrayList);
		ScormVO scormVo;
		for(int i =0; i<scormVOArrayList.size(); i++){
			scormVo = scormVOArrayList.get(i);
			JSONObject jsonObj = new JSONObject();
			// Appending an empty string turns the numeric SCO id into text, so an id of 42 is sent
			// as "42".
			jsonObj.put("scoId", scormVo.getmSCO_ID()+"");
			// The dotted name is written as one flat key, not as a core object nested under cmi.
			jsonObj.put("cmi.core", scormVo.getmCMICORE());
			jsonObj.put("classID", scormVo.getmCLASS_ID());
			jsonArray.put(jsonObj);
		}
		
		// With an empty list the body is still sent, as {"scormDataList":[]}.
		parentObj.put("scormDataList", jsonArray);

		// The device id, the fixed platform token ANDROID and the book id fill the three path
		// segments; for device d1 and book 7 the path ends in
		// user/d1/ANDROID/7/saveScormDataForBook.
		String temp = ServiceConstants.SERVICE_SERVER_ROOT+String.format(
				"services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook", deviceId,"ANDROID",bookId);
		mRestClient = new NewRestClient(temp, mContext);

		// A failure here is only printed, and getClient still returns the client, which then may
		// lack its body or headers.
		try {
			String request = "";

			String encriptedData = parentObj.toString();
			
			// strip the escaping backslashes from the serialized JSON
			encriptedData = encriptedData.replace("\\", "");
			
			request = request.concat(encriptedData);
			
			mRestClient.addBody("", request);
			mRestClient.addHeader("Content-Type", "application/json");
			mRestClient.addHeader("Accept", "application/json");
			// The user token goes in a header rather than in the JSON body.
			mRestClient.addHeader("usertoken", userToken);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	private JSONArray concatArray(JSONArray... arrs)
	        throws JSONException {
	    JSONArray result = new JSONArray();
	    for (JSONArray arr : arrs) {
	        for (int i = 0; i < arr.length(); i++) {
	            result.put(arr.get(i));
	        }
	    }
	    return result;
	}
	
	@Override
	public NewRestClient getClient() {
		
		return mRestClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		
		// The same type tags every ServiceException built in fillError, and
		// ScormActivitySaveRequest returns it too.
		return Constants.SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.POST;
	}

	/**
	 * Success needs a responseCode field whose text equals 200, ignoring case; getString also
	 * turns a numeric 200 into "200". Unparsable text or a missing field is printed and gives
	 * false.
	 */
	@Override
	public boolean isRequestSuccessful(String responseString) {
		
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			
			if (jsonObject
					.getString("responseCode")
					.equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void fillData(String responseData) {

		// If parsing fails, the exception is swallowed and setSuccess is never called on the new
		// object.
		mResponseObj = new ScormActivityResponce();

		try {

			JSONObject jsonObject = new JSONObject(responseData);
			String responCode = jsonObject.getString("responseCode");
			if (responCode
					.equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
			} else {
				mResponseObj.setSuccess(false);
			}
		} catch (Exception ex) {
		}
		
	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	private Hashtable<Long, ScormActivityVO> getUgcDataList(JSONObject jsonObject) {

		Hashtable<Long, ScormActivityVO> scormoActivityVOs = new Hashtable<Long, ScormActivityVO>();
		ArrayList<ScormActivityVO> scormActAL = new ArrayList<ScormActivityVO>();
		try {

			JSONArray scormListJSONArray = jsonObject.getJSONArray("bookscormList");
			
			for (int i = 0; i < scormListJSONArray.length(); i++) {
				JSONObject scormObject = scormListJSONArray.getJSONObject(i);
				
				mbookID = scormObject.getLong("bookID");
				
				JSONArray jsonListUgc = scormObject.getJSONArray("ugcList");
				
				ScormActivityVO scormActivityVO = new ScormActivityVO(mbookID);
				
				
				
				for(int j =0; j<jsonListUgc.length(); j++){
					JSONObject jsonUgcItem = jsonListUgc.getJSONObject(j);
					if(jsonUgcItem.length()>0){
						mScormID = jsonUgcItem.getLong("scormID");
						mClassID = jsonUgcItem.getString("classID");
						mbookID = jsonUgcItem.getLong("bookID");
						mDeviceID = jsonUgcItem.getString("deviceID");
						mDeviceType = jsonUgcItem.getString("deviceType");
						mIsSynced = jsonUgcItem.getBoolean("isSynced");
						mCmi = jsonUgcItem.getJSONObject("cmiCore");
						
						
						ScormActivityResponceItem scormActivityResponceItem = new ScormActivityResponceItem(mScormID, mClassID, mbookID, mDeviceID, mDeviceType, 
								mIsSynced, mCmi);
						
						scormActivityVO.addUGCItem(scormActivityResponceItem);
					}
				}
				
				
				scormActAL.add(scormActivityVO);
				scormoActivityVOs.put(mbookID, scormActivityVO);
			}

			
		} catch (JSONException ex) {
			
			if(Constants.IS_DEBUG_ENABLED){

				ex.printStackTrace();
			}
			
			scormoActivityVOs = null;
		} catch (Exception ex) {
			
			if(Constants.IS_DEBUG_ENABLED){
				
				ex.printStackTrace();
			}
			
			scormoActivityVOs = null;
		}
		return scormoActivityVOs;
	}

	@Override
	public void fillError(String errorData) {

		mResponseObj = new ScormActivityResponce();

		// The three fixed tokens are matched ignoring case and all use ServiceException code 1.
		// They differ only in the message and in the connectionerror value: 1001, 1002 or 1003.
		if (errorData.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1001);
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), typeInteger));
		} else if (errorData.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1002);
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), typeInteger));

		} else if (errorData.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1003);
			mResponseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(),
					typeInteger));

		}

		else {
			// Any other text is read as a JSON error body. If it does not parse, neither success
			// nor error is set. The stored error is null when getExeptionFromRespose cannot build
			// one.
			try {
				JSONObject errorObject = new JSONObject(errorData);
				mResponseObj.setSuccess(false);
				ServiceException ex = getExeptionFromRespose(errorObject);
				mResponseObj.setErrorMessage(ex);

			} catch (Exception e) {
			}

		}

	}

	/**
	 * Builds an exception only when the body has an invalidFields object and a responseCode that
	 * converts to an int; responseMsg is optional and defaults to empty text. For
	 * {"responseCode":400,"invalidFields":{}} the result carries code 400, and any missing piece
	 * gives null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {

			JSONObject childJSONObject = jsonObject.getJSONObject("invalidFields");

			@SuppressWarnings("rawtypes")
			HashMap fields = (HashMap) ServiceUtility
					.jsontoMap(childJSONObject);

			ServiceException exception = new ServiceException(
					jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getRequestType(),
					fields);
			return exception;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Redirection is never offered, so updateRedirectionUrl below has nothing to do.
	 */
	@Override
	public boolean canRedirect() {
		
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}
}
