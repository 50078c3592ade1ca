package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchTeacherAnnotationsResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the teacher's annotations for one book that changed after the given timestamp, together
 * with the book version.
 */
public class FetchTeacherAnnotationsRequest implements IServiceRequest {

	private FetchTeacherAnnotationsResponse mResponseObj;
	private NewRestClient mClient;

	public FetchTeacherAnnotationsRequest(Context context, IBook book, String userToken, String timeStamp) {

		String serviceURL = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s", Utils.getDeviceId(context), book.getBookID(), timeStamp, book.getUpdatedBookVersion());

		mClient = new NewRestClient(serviceURL, context);
		mClient.addHeader("usertoken", userToken);
	}

	/**
	 * Get Http client for Service request execution
	 * 
	 * @return : HttpClient object
	 */
	@Override
	public NewRestClient getClient() {

		return mClient;
	}

	/**
	 * This method will return the Service Type which will determine which
	 * Service is executed
	 * 
	 * @return : ServiceType
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
	}

	/**
	 * This method will return the HttpRequestMethod type like for post return
	 * HttpRequestMethod.POST
	 * 
	 * @return : HttpRequestMethod
	 */
	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.GET;
	}

	/**
	 * This method will let you know that the request made is successful or
	 * Failure, if it is success then only we will proceed to Service fill data
	 * else no.
	 * 
	 * @param result
	 *            : result of request execution
	 * @return : boolean, true or false
	 */
	@Override
	public boolean isRequestSuccessful(String result) {

		boolean b = false;
		try {
			JSONObject resultObj = new JSONObject(result);
			String responseCode = resultObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				b = true;
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}

		return b;
	}

	/**
	 * Return true if Request can get redirected, i.e. if redirectUrl is
	 * received from server. Else will return false if it is already redirected.
	 * 
	 * @return : boolean
	 */
	@Override
	public boolean canRedirect() {

		return false;
	}

	/**
	 * Updated redirected url host to ServiceRequest
	 */
	@Override
	public void updateRedirectionUrl() {
	}

	/**
	 * After request execution is successful this method will be called for
	 * filling data object into Service response after parsing the result
	 * received from server
	 * 
	 * @param result
	 *            : service result received from server
	 */
	@Override
	public void fillData(String result) {

		mResponseObj = new FetchTeacherAnnotationsResponse();
		try {
			JSONObject resultObj = new JSONObject(result);
			String responseCode = resultObj.getString("responseCode");
			// The annotation list is parsed only when the response code is "200". Otherwise it
			// stays unset.
			mResponseObj.setSuccess(responseCode.equalsIgnoreCase("200") ? true : false);
			if (mResponseObj.isSuccess())
				mResponseObj.setListOfAnnotataion(getUGCFetchResponseList(resultObj));

		} catch (Exception e) {
			
		}
	}

	/**
	 * It will parse the JSONObject and based on required data it will fill
	 * FetchTeacherAnnotationVO and add it to the list
	 * 
	 * @param jsonObject
	 *            : service result received from server
	 * @return : annotations sorted by page id, or null if parsing failed
	 */
	private ArrayList<FetchTeacherAnnotationVO> getUGCFetchResponseList(JSONObject jsonObject) {

		ArrayList<FetchTeacherAnnotationVO> responseList = new ArrayList<FetchTeacherAnnotationVO>();
		try {

			// When the server gives no "timeStamp", "0" is used. Every entry gets this
			// response-level value, not a value of its own.
			final String timestampLocal;
			if (jsonObject.has("timeStamp"))
				timestampLocal = jsonObject.getString("timeStamp");
			else
				timestampLocal = "0";

			JSONArray pageUgc = jsonObject.getJSONArray("pageUgc");

			// kept across entries: an entry without "status" reuses the last one read
			String bookmarkPosition = "";
			for (int i = 0; i < pageUgc.length(); i++) {

				JSONObject pageUgcObj = pageUgc.getJSONObject(i);

				JSONArray ugcListObj = pageUgcObj.getJSONArray("ugcList");

				for (int j = 0; j < ugcListObj.length(); j++) {

					JSONObject ugcObj = ugcListObj.getJSONObject(j);

					// Empty objects inside "ugcList" are skipped. Any other entry missing a
					// required key makes the whole parse fail.
					if (ugcObj.length() > 0) {

						String id = ugcObj.getString("id");
						String menifestID = ugcObj.getString("localId");
						String data = ugcObj.getString("ugcData");
						String type = ugcObj.getString("type");
						String metaData = ugcObj.getString("metadata");
						// The user id is always "0" for teacher annotations. The author is carried
						// in createdByID instead.
						String userId = "0";
						String isImportant = ugcObj.getString("important");
						String timeStamp = timestampLocal;

						if(ugcObj.has("status"))
							bookmarkPosition = ugcObj.getString("status");
						// This needs a "createdBy" object with a numeric "id". Without it, a
						// JSONException ends parsing of the whole list.
						long createdByID = ugcObj.getJSONObject("createdBy").getLong("id");
						String folioID = ugcObj.getString("folioID");

						FetchTeacherAnnotationVO teacherAnnotationVO = new FetchTeacherAnnotationVO(id, menifestID, data, type,
								metaData, userId, isImportant, timeStamp, createdByID, bookmarkPosition, folioID);

						responseList.add(teacherAnnotationVO);
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the list becomes null. The size() call below then throws
			// NullPointerException. fillData's empty catch swallows it, which leaves the
			// annotation list unset.
			responseList = null;
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		} catch (Exception e) {
			responseList = null;
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}

		if (responseList.size() > 0) {
			// sort the list on page-id, ascending order
			Collections.sort(responseList, new Comparator<FetchTeacherAnnotationVO>() {

				@Override
				public int compare(FetchTeacherAnnotationVO lhs, FetchTeacherAnnotationVO rhs) {

					int result = 0;
					// Page ids are compared as integers, so "10" sorts after "9". A non-numeric
					// page id throws NumberFormatException out of the sort.
					if (Integer.parseInt(lhs.getPageID()) < Integer.parseInt(rhs.getPageID())) {
						result = -1;
					} else if (Integer.parseInt(lhs.getPageID()) > Integer.parseInt(rhs.getPageID())) {
						result = 1;
					} else if (Integer.parseInt(lhs.getPageID()) == Integer.parseInt(rhs.getPageID())) {
						result = 0;
					}

					return result;
				}
			});

		}

		return responseList;
	}

	/**
	 * Get the data after completing request execution
	 * 
	 * @return : response object status and response data
	 */
	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	/**
	 * While fetching the data if there is any error we will create Instance of
	 * FetchTeacherAnnotationsResponse and set success to false and parse error
	 * and set it into ServiceException
	 * 
	 * @param result
	 *            : error data
	 */
	@Override
	public void fillError(String result) {

		mResponseObj = new FetchTeacherAnnotationsResponse();
		// These match the same transport error strings and codes as the other requests: 1001, 1002
		// and 1003.
		if (result.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), map));

		} else if (result.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map));
		} else if (result.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			try {
				try {
					JSONObject jResponse = new JSONObject(result);
					mResponseObj.setSuccess(false);
					// In this request, a body that is not JSON leaves success at the response
					// object's default and no error set.
					mResponseObj.setErrorMessage(getExeptionFromRespose(jResponse));
				} catch (JSONException jEx) {
					
				}
			} catch (Exception e) {

			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject jResponse) {
		try {
			JSONObject errorObj = jResponse.getJSONObject("invalidFields");
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(errorObj);
			int responseCode = jResponse.getInt("responseCode");
			String errorMessage = "";
			if (jResponse.has("responseMsg"))
				errorMessage = jResponse.getString("responseMsg");
			return new ServiceException(responseCode, errorMessage, getRequestType(), errorMap);

		} catch (Exception e) {

		}
		return null;
	}
}
