/*
 * Fetches a book's collaboration items and turns them into FecthCollaborationDataVO entries. The
 * constructor builds a GET URL from the device ID, the book ID, the caller's timestamp and the
 * book's updated version, and attaches the user's token. fillData sets the success flag from
 * responseCode and stores the list built from ugcList. fillError builds a failed response from an
 * error string. getData returns whichever of these ran last, or null before either has run, and
 * updateRedirectionUrl does nothing.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief This class helps to fetch the collaboration data from server
 *        for specified book of a specific user.
 */
public class FetchCollaborationDataRequest implements IServiceRequest {

	/**
	 * Built once in the constructor; getClient returns it unchanged.
	 */
	private NewRestClient					mClient			= null;
	/**
	 * Replaced by each fillData or fillError call.
	 */
	private FetchCollaborationResponse mFetchResponse;
	
	public FetchCollaborationDataRequest(Context context, IBook book, IUser user, String timestamp) {		
		
		String URL =  ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s", Utils.getDeviceId(context), book.getBookID(), timestamp, book.getUpdatedBookVersion());
		
		mClient = new NewRestClient(URL, context);
		mClient.addHeader("usertoken", user.getToken());
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

	/**
	 * Returns true only for a JSON body with a responseCode of "200", compared ignoring case. Any
	 * parse failure gives false.
	 */
	@Override
	public boolean isRequestSuccessful(String response) {

		JSONObject jObjReq;
		String responseCode;
		try
		{
			jObjReq = new JSONObject(response);
			responseCode = jObjReq.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	
	}

	@Override
	public void fillData(String response) {
		
		mFetchResponse = new FetchCollaborationResponse();
		
		JSONObject jObj;
		String responseCode;
		try
		{
			// A body that is not JSON, or that has no responseCode, ends here with no flag and no
			// list set.
			jObj = new JSONObject(response);
			responseCode = jObj.getString("responseCode");
			
			// Success follows responseCode alone. The list is stored whatever the code, and it is
			// null when ugcList is missing or unreadable.
			mFetchResponse.setSuccess(responseCode.equalsIgnoreCase("200"));
			mFetchResponse.setFetchCollabList(getFetchedCollabotationVOList(jObj));		
		} 
		catch (Exception e)
		{
			
		}
	}

	@Override
	public IServiceResponse getData() {
		return mFetchResponse;
	}

	/**
	 * @return the list of collaborations user has performed for specified book
	 */
	private ArrayList<FecthCollaborationDataVO> getFetchedCollabotationVOList(JSONObject jObj)
	{
		String localId = null;
		String ugcData = null;
		String timestamp;
		String type = null;
		String createdOn = null;
		String createdBy = null;
		String metadata = null;
		// The page ID is "0" for an item without "pageId".
		String pageID = "0";
		String status = null;
		String important = null;
		String actionTaken = null;
		String id = null;
		// One set of locals is overwritten for each item, so each value object gets only the
		// current item's fields.
		ArrayList<FecthCollaborationDataVO> listCollabotations = new ArrayList<FecthCollaborationDataVO>();
		
		try
		{	
			// Every item in one response gets the same timestamp: the response's own, or the
			// current date and time from Utils when it is absent.
			timestamp = jObj.has("timestamp") ? jObj.getString("timestamp"): Utils.getDateTime();
			// A missing or non-array ugcList throws here, so the method returns null rather than
			// an empty list.
			JSONArray jArray = jObj.getJSONArray("ugcList");
			
			for (int i = 0; i < jArray.length(); i++) 
			{
				// An element that is not an object also throws to the outer handler, which makes
				// the whole list null.
				JSONObject obj = jArray.getJSONObject(i);
				
				// Empty objects are skipped. Any other object becomes an entry even if it lacks
				// the expected keys, because optString gives "" for a missing key.
				if(obj.length() > 0 )
				{
					// A failure on one item drops only that item, and the loop goes on with the
					// next.
					try
					{
						localId = obj.optString("localId");
						id = obj.optString("id");
						ugcData = obj.optString("ugcData");
						type = obj.optString("type");
						
						createdOn = obj.optString("createdOn");
						createdBy = obj.optString("createdBy");
						metadata = obj.optString("metadata");
						// pageID has to be reset for every item, or it would keep the previous
						// item's value.
						if(obj.has("pageId"))
						{
							pageID = obj.optString("pageId");
						}
						else
						{
							pageID = "0";
						}
						
						status = obj.optString("status");
						important = obj.optString("important");
						actionTaken = obj.optString("actionTaken");
						if(obj.has("noteShared"))
						{
							obj.optString("noteShared");
						}
						
						// The item's own folioID, not the requested book, becomes the value
						// object's book ID.
						String bookID = obj.optString("folioID");
						
						FecthCollaborationDataVO dataIVO = new FecthCollaborationDataVO(id, ugcData, type, createdOn, createdBy, metadata, pageID, 
								status, important, actionTaken, timestamp, bookID);
						listCollabotations.add(dataIVO);
					}
					catch (Exception pageException)
					{
						if(Constants.IS_DEBUG_ENABLED)
						{
							pageException.printStackTrace();
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}
			return null;
		}
		catch (Exception e) 
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		return listCollabotations;
	}

	/**
	 * The three exception names, matched ignoring case, get connectionerror codes 1001, 1002 and
	 * 1003. Any other text is parsed as a JSON error body.
	 */
	@Override
	public void fillError(String exception)
	{
		mFetchResponse = new FetchCollaborationResponse();
		JSONObject responseJobj;

		if (exception.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1001);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("SocketTimeoutException"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1002);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("Exception"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1003);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errors));
		}
		else
		{
			// Text that is not JSON sets neither the success flag nor an error message on the new
			// response.
			try
			{
				responseJobj = new JSONObject(exception);
				mFetchResponse.setSuccess(false);
				mFetchResponse.setErrorMessage(getExeptionFromRespose(responseJobj));

			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Needs an invalidFields object and an integer responseCode, and returns null otherwise. A
	 * missing responseMsg becomes "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject)
	{
		try
		{
			HashMap invalidFields = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			return new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getRequestType(),
					invalidFields);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
