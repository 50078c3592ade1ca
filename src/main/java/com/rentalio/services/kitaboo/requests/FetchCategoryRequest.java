/*
 * Builds and interprets a GET request that fetches a user's book categories for one device. The
 * constructor picks the endpoint path from the is_ltpm_client boolean resource and gives a
 * NewRestClient that URL plus the user token header; getClient exposes that client. fillData turns
 * a response body into a FetchCategoryResponse and fillError turns an error string into one.
 * getData returns whichever of these ran last, or null before either has run. Each category's book
 * total is its book count plus its collection count.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.utility.ServiceUtility;
import com.rentalio.userlib.R;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCategoryRequest implements IServiceRequest
{
	/**
	 * Created once in the constructor with the endpoint URL and the usertoken header;
	 * updateRedirectionUrl can later replace its URL.
	 */
	private NewRestClient			_client	= null;
	/**
	 * Kept so updateRedirectionUrl can rebuild the categories path for the same device.
	 */
	private final String			_deviceID;
	/**
	 * Replaced on every fillData or fillError call, so getData reflects only the latest outcome.
	 */
	private FetchCategoryResponse	fetchCategoryResponse;
	/**
	 * Kept so fillData can read the is_ltpm_client resource again while parsing.
	 */
	private Context mContext;
	
	/**
	 * Holds a category name and its book count as text; no method in this class creates or reads
	 * one.
	 */
	public class BookCategory 
	{
		private String	categoryName;
		private String	numberOfBooks;
		
		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getNumberOfBooks() {
			return numberOfBooks;
		}

		public void setNumberOfBooks(String numberOfBooks) {
			this.numberOfBooks = numberOfBooks;
		}
		
	}
	
	public FetchCategoryRequest(Context context, String deviceID, String userToken)
	{
		mContext=context;
		_deviceID=deviceID;
		String baseURL =null;
		// Ltpm clients use the categories path and all others use the v2 path; the device ID fills
		// %1$s in both.
		if(context.getResources().getBoolean(R.bool.is_ltpm_client))
		{
			baseURL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/categories", deviceID);
		}
		else
		{
			baseURL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/v2/categories", deviceID);
		}
		 
		_client = new NewRestClient(baseURL, context);
		_client.addHeader("usertoken", userToken);

	}
	
	@Override
	public NewRestClient getClient()
	{
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

	/**
	 * Reads the last response held by the client. When that response has responseMsg, the value is
	 * taken as the new root and the v2 categories path for this device is appended to it, whatever
	 * the client type. A response that is not JSON, or that lacks responseMsg, leaves the URL
	 * unchanged.
	 */
	@Override
	public void updateRedirectionUrl()
	{	
		String redirectionUri = null;
		JSONObject responsejObj = null;
		
		try
		{
			responsejObj = new JSONObject(getClient().getResponse());
			if(responsejObj.has("responseMsg"))
			{
				redirectionUri =responsejObj.getString("responseMsg");
				String path =String.format("services/api/reader/books/%1$s/ANDROID/books/v2/categories", _deviceID);
				_client.setUrl(redirectionUri+path);
			}	
		}
		catch (JSONException e)
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}			
		}	
		
	}
	
	/**
	 * Returns true only when the body is JSON with a responseCode of "200", compared ignoring
	 * case. A body that is not JSON, or that has no responseCode, yields false.
	 */
	@Override
	public boolean isRequestSuccessful(String response) 
	{
		JSONObject jObjReq = null;
		String responseCode = null;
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
	public void fillData(String responseStr) 
	{
		JSONObject responseJobj;
		
		JSONArray categoryJarray;
		JSONObject categoryJobj;
		
		// Read once per call, before the loop, because it decides for every category whether
		// numberOfBooks is consulted.
		boolean isLtpmClient = mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_ltpm_client);
		
		fetchCategoryResponse = new FetchCategoryResponse();
		
		try 
		{
			// A body that is not JSON or has no responseCode ends parsing here, so the response
			// keeps only its defaults.
			responseJobj = new JSONObject(responseStr);
			String responseCode = responseJobj.getString("responseCode");
			
			// The success flag comes from responseCode alone; categories are still parsed when the
			// code is not 200.
			fetchCategoryResponse.setSuccess(responseCode.equalsIgnoreCase("200"));
			
			// Without a categories array, neither list is set on the response.
			if (responseJobj.has("categories"))
			{
				categoryJarray = responseJobj.getJSONArray("categories");
				
				// Both lists receive the same UserCategoryVO instances in the same order, one
				// typed as the concrete class and one as IUserCategory.
				ArrayList<UserCategoryVO> categoryObjList = new ArrayList<UserCategoryVO>();
				ArrayList<IUserCategory> categoryObjIUserCatList = new ArrayList<IUserCategory>();
				
				for (int i = 0; i < categoryJarray.length(); i++) 
				{
					// An element that is not an object throws to the outer handler, and then
					// neither list is set on the response.
					categoryJobj = categoryJarray.getJSONObject(i);
								
					UserCategoryVO categoryObj = new UserCategoryVO();
					
					if (categoryJobj.has("name")) 
					{
						categoryObj.setCategoryName(categoryJobj.getString("name"));
					}
					// name and id are both optional; a missing one leaves that field at the value
					// object's default.
					if (categoryJobj.has("id"))
					{
						categoryObj.setCategoryId(categoryJobj.getLong("id"));
					}
					// A count field that is missing or empty counts as 0. Example: an ltpm client
					// with numberOfBooks "4", no bookCount and collectionCount "2" gets 6, while a
					// non-ltpm client with numberOfBooks "4", bookCount "5" and no collectionCount
					// gets 5.
					try
					{
						int numberOfBooks = 0;
						
						// Ltpm clients send numberOfBooks; bookCount overrides it when present
						if(isLtpmClient)
						{
							if(categoryJobj.has("numberOfBooks") && (null != categoryJobj.getString("numberOfBooks") && !categoryJobj.getString("numberOfBooks").isEmpty()))
							{
								numberOfBooks = Integer.parseInt(categoryJobj.getString("numberOfBooks"));
							}						
						}
						
						if(categoryJobj.has("bookCount") && (null != categoryJobj.getString("bookCount") && !categoryJobj.getString("bookCount").isEmpty()))
						{
							numberOfBooks = Integer.parseInt(categoryJobj.getString("bookCount"));
						}	
					
						int collaborationCount = 0;
						if(categoryJobj.has("collectionCount") && (null != categoryJobj.getString("collectionCount") && !categoryJobj.getString("collectionCount").isEmpty()))
						{
							collaborationCount = Integer.parseInt(categoryJobj.getString("collectionCount"));
						}
						
						
						
						int totalBookCount = numberOfBooks + collaborationCount;
						
						categoryObj.setNumberOfBooks(totalBookCount);
					}
					catch (NumberFormatException e) 
					{
						// Any count that is not an integer sets the whole total to 0, even when
						// the other counts parsed.
						categoryObj.setNumberOfBooks(0L);
					}
					// Each array element yields one category, even when it has none of the
					// expected keys.
					categoryObjIUserCatList.add(categoryObj);
					categoryObjList.add(categoryObj);
				}
			
				fetchCategoryResponse.setCategoryObjList(categoryObjList);
				fetchCategoryResponse.setCategoryObjIUserCatList(categoryObjIUserCatList);
			}
		}
		catch (Exception exception)
		{
		}	
	}

	@Override
	public IServiceResponse getData()
	{
		return fetchCategoryResponse;
	}

	/**
	 * The three exception names, matched ignoring case, get connectionerror codes 1001, 1002 and
	 * 1003. Any other text is parsed as a JSON error body.
	 */
	@Override
	public void fillError(String exception)
	{
		fetchCategoryResponse = new FetchCategoryResponse();
		JSONObject responseJobj;

		if (exception.equalsIgnoreCase("ConnectTimeoutException"))
		{
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1001);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("SocketTimeoutException"))
		{
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1002);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("Exception"))
		{
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1003);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errors));
		}
		else
		{
			// A JSON body becomes a ServiceException through getExeptionFromRespose. Text that is
			// not JSON still marks the response as failed but sets no error message.
			try
			{
				responseJobj = new JSONObject(exception);
				fetchCategoryResponse.setSuccess(false);
				fetchCategoryResponse.setErrorMessage(getExeptionFromRespose(responseJobj));

			}
			catch (JSONException jsonException)
			{
				fetchCategoryResponse.setSuccess(false);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Needs an invalidFields object and an integer responseCode, and returns null when either is
	 * missing, so the response then carries a null error message. A missing responseMsg becomes
	 * "".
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
