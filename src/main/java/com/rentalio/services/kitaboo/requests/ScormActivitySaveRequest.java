/*
 * Builds a POST request that saves a single SCORM record for a book and reads the server's reply.
 * The constructor copies the record's fields into members and takes the saveScormDataForBook URL
 * from the record's own device and book ids. It then sets the JSON body from
 * getJSONScormSyncString, along with JSON and user-token headers. Reply handling matches
 * ScormActivitySaveOfflineRequest: isRequestSuccessful and fillData check for responseCode 200,
 * and fillError turns transport tokens or JSON error bodies into a ServiceException. getData
 * returns the ScormActivityResponce that fillData or fillError created last.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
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
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormActivitySaveRequest implements IServiceRequest {

	private NewRestClient mRestClient = null;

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
	 * scormVO must not be null, since its getters run before the client is created.
	 */
	public ScormActivitySaveRequest(String userToken,Context context,ScormVO scormVO) {

		mContext = context;
		this.mScormObject = scormVO;
		
		mScormID = scormVO.getmSCO_ID();
		mCmi = scormVO.getmCMICORE();
		mClassID = scormVO.getmCLASS_ID();
		mbookID = scormVO.getmBOOK_ID();
		mDeviceID = scormVO.getmDEVICE_ID();
		mDeviceType = scormVO.getmDEVICE_TYPE();
		mIsSynced = scormVO.ismIsSync();
		
		// Device and book id come from the record itself rather than from separate arguments; for
		// device d1 and book 7 the path ends in user/d1/ANDROID/7/saveScormDataForBook.
		String temp = ServiceConstants.SERVICE_SERVER_ROOT+String.format(
				"services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook", scormVO.getmDEVICE_ID(),
				"ANDROID",scormVO.getmBOOK_ID());
		mRestClient = new NewRestClient(temp, mContext);

		// getJSONScormSyncString runs inside this block. A JSONException or a database failure
		// while building the body is only printed, and the client keeps its URL with no body or
		// headers.
		try {
			String request = "";

			String encriptedData = getJSONScormSyncString(scormVO);
			
			// strip the escaping backslashes from the serialized JSON
			encriptedData = encriptedData.replace("\\", "");
			
			request = request.concat(encriptedData);
			
			mRestClient.addBody("", request);
			mRestClient.addHeader("Content-Type", "application/json");
			mRestClient.addHeader("Accept", "application/json");
			mRestClient.addHeader("usertoken", userToken);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	
	}
	
	/**
	 * Wraps the one record in a single-entry scormDataList array. Next to the fields the batch
	 * request sends, it adds pageID and activityName.
	 */
	private String getJSONScormSyncString(ScormVO scormVO) throws JSONException {

		JSONObject parentObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		JSONArray scormJsonArray = new JSONArray();
		
		// The DBController lookup runs only for records whose sync flag is false; for synced
		// records scormJsonArray stays an empty array.
		if(!scormVO.ismIsSync()){
			
			scormJsonArray = DBController.getInstance(mContext).getManager()
					.getOfflineAllScorms(mContext, scormVO.getmSCO_ID(),scormVO.getmCMICORE(),
							scormVO.getmCLASS_ID(),scormVO.getmDEVICE_ID(),
							scormVO.getmDEVICE_TYPE(),scormVO.getmBOOK_ID(),scormVO.ismIsSync());
		}
		
		if(scormJsonArray.length()>0){
		
			try {
				
				JSONArray offlineArray = new JSONArray();
				
				offlineArray = concatArray(scormJsonArray);
				
			} catch (Exception e) {
				
			}
			
		}
		
		// cmi.core is one flat dotted key. The SCO id is sent as text, so 42 becomes "42".
		jsonObj.put("cmi.core", scormVO.getmCMICORE());
		jsonObj.put("scoId", scormVO.getmSCO_ID()+"");
		jsonObj.put("classID", scormVO.getmCLASS_ID());
		jsonObj.put("pageID", scormVO.getmPageID());
		jsonObj.put("activityName", scormVO.getmActivityName());
		
		jsonArray.put(jsonObj);
		
		// The result looks like {"scormDataList":[{"cmi.core":…,"scoId":"42",…}]}.
		parentObj.put("scormDataList", jsonArray);
		
		return parentObj.toString();
	}

	/**
	 * Copies the elements of each given array, in argument order, into a new array; with no
	 * arguments or only empty arrays the result is empty.
	 */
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
		
		// The same type as the batch request; fillError also uses it to tag the exceptions it
		// builds.
		return Constants.SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String responseString) {
		
		// Success needs responseCode equal to 200, ignoring case; getString also turns a numeric
		// 200 into text. A parse failure or a missing field is printed and gives false.
		try {
			
			JSONObject jsonObject = new JSONObject(responseString);
			
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {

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

		// Each reply replaces the earlier response object; if parsing fails, the exception is
		// swallowed and setSuccess is never called.
		mResponseObj = new ScormActivityResponce();

		try {
			
			JSONObject jsonObject = new JSONObject(responseData);
			
			String responCode = jsonObject.getString("responseCode");
			
			if(responCode.equalsIgnoreCase("200")){
				
				mResponseObj.setSuccess(true);
				
			}else{
				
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
			
			ScormActivityVO scormActivityVO = new ScormActivityVO(mbookID);
			
			for (int i = 0; i < scormListJSONArray.length(); i++) {
				JSONObject scormObject = scormListJSONArray.getJSONObject(i);
				if(scormObject.length()>0){
					mScormID = scormObject.getLong("scormID");
					mClassID = scormObject.getString("classID");
					mbookID = scormObject.getLong("bookID");
					mDeviceID = scormObject.getString("deviceID");
					mDeviceType = scormObject.getString("deviceType");
					mIsSynced = scormObject.getBoolean("isSynced");
					mCmi = scormObject.getJSONObject("cmiCore");
					
					
					ScormActivityResponceItem scormActivityResponceItem = new ScormActivityResponceItem(mScormID, mClassID, mbookID, mDeviceID, mDeviceType, 
							mIsSynced, mCmi);
					
					scormActivityVO.addUGCItem(scormActivityResponceItem);
				}
				
				
			}
			
			scormActAL.add(scormActivityVO);
			scormoActivityVOs.put(mbookID, scormActivityVO);

		} catch (JSONException ex) {
			
			ex.printStackTrace();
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

		// The fixed tokens are matched ignoring case and share ServiceException code 1, with
		// connectionerror 1001, 1002 or 1003 telling them apart.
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
			// Other text must be a JSON error body. If it does not parse, success and error are
			// left unset. The error is null when getExeptionFromRespose cannot build one.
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
	 * Needs both an invalidFields object and a responseCode that converts to an int, or it returns
	 * null. A missing responseMsg becomes empty text, so {"responseCode":400,"invalidFields":{}}
	 * yields code 400 with an empty message.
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
	 * No redirection is offered, so updateRedirectionUrl below is left empty.
	 */
	@Override
	public boolean canRedirect() {
		
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

		
	}
}
