/*
 * Builds a POST call that stores the user's preferred locale for a device, authorised by a
 * usertoken header. The constructor gives the locale string itself to the client as the body and
 * logs it. After the call, isRequestSuccessful and fillData judge the reply by a responseCode of
 * 200. fillError turns transport failure names or a JSON error body into a ServiceException, and
 * getData returns the response object from the latest fill call.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAppLanguageRequest implements IServiceRequest
{
    private NewRestClient mClient;
    private String mDeviceID;
    private String mLocale;
    private SaveAppLanguageResponse mRetObj;
    private String mClientID;
    private Context mContext;
    public SaveAppLanguageRequest(Context context, String deviceID, String token,String locale)
    {
        mDeviceID = deviceID;
        mContext = context;
        mLocale = locale;

        // For device d1 the URL is the server root followed by
        // services/api/reader/user/d1/ANDROID/savePreferredLocale.
        String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/savePreferredLocale", mDeviceID);

        mClient = new NewRestClient(url, context);
        // The locale is passed as raw text in the second argument of addBody, the same slot
        // ResetPasswordRequest uses for its JSON text, so "fr" is sent as fr without any object
        // around it.
        mClient.addBody("", mLocale);
        mClient.addHeader("usertoken", token);
        mClient.addHeader("Content-Type", "application/json");
        mClient.addHeader("Accept", "application/json");

        // Logged at error level under the tag req on every construction; the "" + prefix turns a
        // null locale into the text "null" rather than failing.
        Log.e("req",""+mLocale);

    }
    @Override
    public NewRestClient getClient() {
        return mClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.APP_LANGUAGE_SAVE;
    }

    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public RequestMethod getRequestMethod()
    {
        return RequestMethod.POST;
    }

    /**
     * Returns false instead of throwing when the reply is not JSON or lacks responseCode. In that
     * case it prints the stack trace in every build, unlike updateRedirectionUrl, which prints
     * only when debug is enabled.
     */
    @Override
    public boolean isRequestSuccessful(String responseStr)
    {
        try
        {
            JSONObject json = new JSONObject(responseStr);
            String responseCode = json.getString("responseCode");

            if (responseCode.equalsIgnoreCase("200"))
                return true;
            else
                return false;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void updateRedirectionUrl() {
        {
            try {
                JSONObject json = new JSONObject(getClient().getResponse());

                String responseRedirectUrl = null;

                if(json.has("responseMsg"))
                {
                    responseRedirectUrl = json.getString("responseMsg");
                }

            } catch (JSONException e) {
                if (Constants.IS_DEBUG_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new response object is made on each call, so getData sees only this result. Only
     * JSONException is caught here, so any other runtime exception from parsing reaches the
     * caller.
     */
    @Override
    public void fillData(String strResponse)
    {
        mRetObj = new SaveAppLanguageResponse();

        try
        {
            JSONObject json = new JSONObject(strResponse);
            String responseCode = json.getString("responseCode");

            if (responseCode.equalsIgnoreCase("200"))
                mRetObj.setSuccess(true);
            else
                mRetObj.setSuccess(false);
        }
        catch (JSONException e)
        {
            mRetObj.setSuccess(false);
        }
    }

    @Override
    public IServiceResponse getData()
    {
        return mRetObj;
    }

    @Override
    public void fillError(String strResponse)
    {
        mRetObj = new SaveAppLanguageResponse();

        // The names ConnectTimeoutException, SocketTimeoutException and Exception, with case
        // ignored, map to connectionerror codes 1001, 1002 and 1003 with code 1; a null
        // strResponse throws NullPointerException at this comparison.
        if (strResponse.equalsIgnoreCase("ConnectTimeoutException"))
        {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1001);
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("SocketTimeoutException"))
        {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1002);
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("Exception"))
        {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1003);
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", this.getRequestType(), invalidfield));
        }
        else
        {
            // Any exception in this branch, including a body that is not JSON, is dropped without
            // calling setSuccess or setErrorMessage on the new object.
            try
            {
                JSONObject json = new JSONObject(strResponse);
                mRetObj.setSuccess(false);
                mRetObj.setErrorMessage(getExeptionFromRespose(json));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Builds the exception from invalidFields, the integer responseCode and responseMsg, which
     * defaults to empty text; any missing required key gives null, which fillError stores as the
     * error.
     */
    private ServiceException getExeptionFromRespose(JSONObject invalidJSONObj)
    {
        try
        {
            HashMap<String, Integer> invalidfield = (HashMap<String, Integer>) ServiceUtility .jsontoMap(invalidJSONObj.getJSONObject("invalidFields"));
            int responseCode = invalidJSONObj.getInt("responseCode");
            String responseMessage = invalidJSONObj.has("responseMsg") ? invalidJSONObj.getString("responseMsg") : "";
            return new ServiceException(responseCode, responseMessage, this.getRequestType(), invalidfield);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
