/*
 * Builds one POST that uploads a user's shared note data for a book, then reads back which items
 * the server stored. The constructor does all the work up front. It forms the URL, loads the notes
 * from the local database through getJSONString, trims each entry with removeUnusedID, and
 * attaches the body and headers to a NewRestClient. The caller sends the request through the
 * client and passes the reply to isRequestSuccessful, then to fillData or fillError. Those fill
 * the response object that getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveCollaborationDataResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SaveCollaborationDataRequest is a text implementation for
 * request interface.
 */

public class SaveCollaborationDataRequest implements IServiceRequest {

	/**
	 * Created once in the constructor and used to send the request; fillData later reads the raw
	 * reply back from it.
	 */
	private NewRestClient _client = null;
    private Context _context;
	private SaveCollaborationDataResponse _responseObj;

    public SaveCollaborationDataRequest(Context context,IBook book,IUser user)
    {
        _context=context;

        // For device id D1 and book 42 this gives SERVICE_SERVER_ROOT followed by
        // services/api/reader/collab/D1/ANDROID/42/saveCollabData.
        String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/"+"ANDROID"+"/%2$s/saveCollabData",Utils.getDeviceId(_context),book.getBookID());

        this._client = new NewRestClient(baseUrl, context);

        String jSONString=null;
        try {
            jSONString=	getJSONString(book.getBookID(),user.getUserID());
        }

        catch (JSONException jsonError) {
            if (Constants.IS_DEBUG_ENABLED)
                jsonError.printStackTrace();
        }
        catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }

        // getJSONString returns null when the database has no note data, so a book with nothing
        // shared gets neither a body nor the usertoken and JSON headers.
        if(jSONString!=null&&jSONString.length()>0)
        {
            this._client.addBody("", jSONString);// JSON PARAMS

            this._client.addHeader("usertoken", user.getToken());
            this._client.addHeader("Content-Type", "application/json");
            this._client.addHeader("Accept", "application/json");
        }


    }

    /**
     * Reads the user's note data for the book from the local database and trims it with
     * removeUnusedID. The result is wrapped as {"collabData":[...]}. Returns null instead of an
     * empty wrapper when the database array is null or empty.
     */
    public String getJSONString(long bookid,long userid) throws JSONException
    {
        String  jsonString=null;
        JSONObject jsonObj=new JSONObject();

        JSONArray dataToSend= DBController.getInstance(_context).getManager().getAllNoteDataForCollabService(_context,userid,bookid);
        JSONArray data=removeUnusedID(dataToSend);

        // The emptiness check is on the raw database array, so an entry whose receivers were all
        // dropped is still sent with an empty receivers list.
        if(dataToSend!=null&&dataToSend.length()>0)
        {
            jsonObj.put("collabData",data);
            jsonString=jsonObj.toString();
        }


        return jsonString;
    }

    // Keeps only the ugcID and the receivers whose id is not 0.
    private JSONArray removeUnusedID(JSONArray dataToSend)
    {

        // Each output entry is a new object, so any field other than ugcID and receivers is
        // dropped. For example, {"ugcID":"5","receivers":[{"id":0},{"id":7}],...} becomes
        // {"ugcID":"5","receivers":[{"id":7}]}, and a missing ugcID is sent as an empty string.
        JSONArray jsonArrayForAllData=new  JSONArray();
        try
        {
            for (int index = 0; index < dataToSend.length(); index++) {
                JSONObject object= new JSONObject();
                JSONObject ugcEntry = dataToSend.getJSONObject(index);
                String ugcid="";

                if(ugcEntry.has("ugcID"))
                {
                    ugcid=  ugcEntry.getString("ugcID");

                }
                // An entry without a receivers array throws here, and the catch below ends the
                // loop. The entries built so far are returned.
                JSONArray jsonarray=ugcEntry.getJSONArray("receivers");

                JSONArray jsonArrayForReciev=new  JSONArray();


                for (int receiverIndex = 0; receiverIndex < jsonarray.length(); receiverIndex++)
                {

                    JSONObject  receiver=jsonarray.getJSONObject(receiverIndex);

                    // A receiver with no id key counts as id 0 and is left out.
                    int id = 0;
                    if(receiver.has("id"))
                    {
                        id=  receiver.getInt("id");
                    }

                    if(id!=0)
                    {
                        jsonArrayForReciev.put(receiver);
                    }

                }



                object.put("ugcID", ugcid);
                object.put("receivers",jsonArrayForReciev );
                jsonArrayForAllData.put(object);

            }
        }

        catch (JSONException e)
        {

            e.printStackTrace();
        }



        return jsonArrayForAllData;
    }

	public NewRestClient getClient() {
		return this._client;
	}

	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}


    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

	/**
	 * Success means the reply parses as JSON and its responseCode, read as text, equals 200
	 * ignoring case. A missing key or a non-JSON reply gives false.
	 */
	public boolean isRequestSuccessful(String response) {
		boolean result = false;
		try {
			JSONObject responseObj = new JSONObject(response);
			String responseCode = responseObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				result = true;
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
		return result;
	}

	public boolean canRedirect() {
		return false;
	}

	public void updateRedirectionUrl() {
	}

	/**
	 * Checks responseCode in the reply passed in. On success it parses the client's stored reply
	 * again and collects every collabData entry's ugcID as a long into the response object.
	 */
	public void fillData(String responseMessage) {
		_responseObj = new SaveCollaborationDataResponse();

		JSONObject responseObj;
		try {
			responseObj = new JSONObject(responseMessage);
			String responseCode = responseObj.getString("responseCode");
			_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));
			if (_responseObj.isSuccess()) {
                String  resString = _client.getResponse();
                JSONObject resJ=new JSONObject(resString);
                // A missing collabData array throws here. The success flag set above stays true,
                // and the id list is never set.
                JSONArray jsonArray=resJ.getJSONArray("collabData");

                ArrayList<Long> listUgc = new ArrayList<Long>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject collabEntry=jsonArray.getJSONObject(i);
                    long ugcid=collabEntry.getLong("ugcID");
                    listUgc.add(ugcid);
                }
                _responseObj.setUgcID(listUgc);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * Maps the error text, compared ignoring case, to a failed response. The three transport
	 * failure names get code 1 with connectionerror 1001, 1002 or 1003. Any other text is parsed
	 * as a JSON error body, and non-JSON text leaves the fresh object with nothing set.
	 */
	public void fillError(String error) {
		_responseObj = new SaveCollaborationDataResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), additionalinfo));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), additionalinfo));
		}

		else if (error.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), additionalinfo));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Here extracts the details from the json object and returns the service
	 * exception object.
	 * 
	 * @param jsonObject
	 * @return serviceexeption object.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
		// Any failure while reading invalidFields or the integer responseCode makes this return
		// null, so the stored error message is null.
		try {
			HashMap addInfo = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));

			return new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getRequestType(), addInfo);
		} catch (Exception e) {
			return null;
		}
	}

}
