/*
 * Builds a GET request that fetches a user's collaboration entries since a given timestamp, and
 * turns the server's reply into a FetchCollaborationResponse. The constructor fixes the URL and
 * the user token header, so one instance serves one fetch. Either onSuccess or onError builds a
 * fresh response object that getData then returns. onSuccess reads the ugcList array through
 * parseCollabList into FecthCollaborationDataVO objects. onError maps transport exception names to
 * connection error codes, or parses a JSON error body through parseError.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import device.DeviceUtils;
import app.service.ServiceRequest;

public class FetchCollaborationRequest implements ServiceRequest
{
	private HttpRequest request = null;
	private FetchCollaborationResponse response;

	public FetchCollaborationRequest(Context context, long userId,
									 String timeStamp, String publicNotesTimeStamp, String cusToken)
	{
		// The path carries the device id and userId in that order, and the query carries timeStamp
		// and publicNotesTimeStamp, the latter sent as bookVersion; String.format inserts the
		// values without URL-escaping them.
		String strUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s"
				, DeviceUtils.getDeviceId(context), userId, timeStamp, publicNotesTimeStamp);
		request = new HttpRequest(strUrl, context);
		request.addHeader("usertoken", cusToken);
	}


	@Override
	public void onError(String errorMessage)
	{
		// Each call replaces response. The three transport exception names map to connectionerror
		// codes 1001, 1002 and 1003 with response code 1. Matching ignores case, so
		// "sockettimeoutexception" still yields 1002.
		response = new FetchCollaborationResponse();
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
		else if (errorMessage.equalsIgnoreCase("SocketTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			ServiceException msg = new ServiceException(
					1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);

		}
		else if (errorMessage.equalsIgnoreCase("Exception"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			ServiceException msg = new ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);
		}
		else
		{
			// Any other text is taken as a JSON error body; if it is not JSON the exception is
			// swallowed and response stays a bare new object.
			try
			{
				JSONObject errorObj = new JSONObject(errorMessage);
				response.setSuccess(false);
				response.setErrorMessage(parseError(errorObj));
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public HttpMethod getHttpMethod()
	{
		return HttpMethod.GET;
	}

	@Override
	public HttpRequest getRequest()
	{
		return request;
	}

	@Override
	public void onSuccess(String strResponse)
	{

		// Success depends only on the responseCode string being "200". The list is parsed and set
		// even for other codes. If the body is not JSON or lacks responseCode, the exception is
		// swallowed and response stays an empty new object.
		response = new FetchCollaborationResponse();
		JSONObject json;
		try
		{
			json = new JSONObject(strResponse);
			String responseno = json.getString("responseCode");
			if (responseno.equalsIgnoreCase("200"))
			{
				response.setSuccess(true);
			}
			else
				response.setSuccess(false);
			// parseCollabList returns null when ugcList is missing or unreadable, so the list set
			// here can be null.
			response.setFetchCollabList(parseCollabList(json));
		}
		catch (Exception e) {

		}

	}

	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isSuccess(String result)
	{
		// Parses the body independently of onSuccess. On Android, org.json's getString coerces a
		// numeric 200 to "200", so both forms count as success.
		JSONObject json = null;
		boolean isSuccess = false;
		try
		{
			json = new JSONObject(result);
			String responseno = json.getString("responseCode");
			if (responseno.equalsIgnoreCase("200"))
			{
				isSuccess = true;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public void onRetry() {

	}

	private ServiceException parseError(JSONObject json)
	{
		// Needs both an invalidFields object and an integer responseCode; if either is missing the
		// result is null, and onError stores that null as the error message. responseMsg is
		// optional and defaults to "".
		ServiceException msg = null;
		HashMap invalidFields = null;
		try
		{
			JSONObject jsoninvalidFields = json.getJSONObject("invalidFields");
			invalidFields = (HashMap) ServiceConstant.jsontoMap(jsoninvalidFields);
			msg = new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg") ? json.getString("responseMsg") : "", getServiceType(),
					invalidFields);
		}
		catch (Exception e)
		{
			msg = null;
		}

		return msg;
	}

	private ArrayList<FecthCollaborationDataVO> parseCollabList(JSONObject json)
	{

		// Every entry gets the same serverTimeStamp: the reply's timestamp field, or a
		// device-generated timestamp when that field is absent.
		ArrayList<FecthCollaborationDataVO> mFetchCollabList = new ArrayList<FecthCollaborationDataVO>();

		// Collaboration Table Columns..
		String localId = null;
		String ugcId = null;
		String ugcData = null;
		String type = null;
		String createdOn = null;
		String createdBy = null;
		String metaData = null;
		String pageId = "0";
		String status = null;
		String important = null;
		String actionTakenOnUGC = null;
		String serverTimeStamp = "";
		String folioId = "";

		try
		{

			if (json.has("timestamp"))
			{
				serverTimeStamp = json.getString("timestamp");
			}
			else
			{
				serverTimeStamp = DeviceUtils.getTimestamp();
			}

			JSONArray collabArray = json.getJSONArray("ugcList");
			for (int i = 0; i < collabArray.length(); i++)
			{
				JSONObject collabObject = collabArray.getJSONObject(i);
				// Empty objects in ugcList are skipped, and no entry is added for them.
				if (collabObject.length() > 0)
				{
					// a failing entry is logged and skipped
					try
					{
						// optString returns "" for a missing key, so absent fields become empty
						// strings rather than null.
						localId = collabObject.optString("localId");
						ugcId = collabObject.optString("id");
						ugcData = collabObject.optString("ugcData");
						type = collabObject.optString("type");
						createdOn = collabObject.optString("createdOn");
						createdBy = collabObject.optString("createdBy");
						metaData = collabObject.optString("metadata");
						// pageId is reset to "0" for each entry that lacks it, so an earlier
						// entry's page id is not carried over into the next one.
						if (collabObject.has("pageId"))
							pageId = collabObject.optString("pageId");
						else
							pageId = "0";
						status = collabObject.optString("status");
						important = collabObject.optString("important");
						actionTakenOnUGC = collabObject.optString("actionTaken");
						if (collabObject.has("noteShared"))
							collabObject.optString("noteShared");
						folioId = collabObject.optString("folioID");
						mFetchCollabList.add(new FecthCollaborationDataVO(
								ugcId, ugcData, type, createdOn,
								createdBy, metaData, pageId, status, important,
								actionTakenOnUGC, serverTimeStamp, folioId));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (JSONException e)
		{
			// A missing or non-array ugcList makes the whole method return null instead of an
			// empty list, which also discards any entries parsed so far.
			e.printStackTrace();
			return null;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return mFetchCollabList;
	}
}
