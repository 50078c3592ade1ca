/*
 * Looks up the service base URLs for a reader key with a GET to the endpoint service. The
 * R.bool.is_eu_point_url resource picks either the EU or the US path. isRequestSuccessful accepts
 * a body whose restEndpoint is non-empty. fillData stores the REST, microservices and download
 * endpoints in a FetchServiceURLResponse that getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchServiceURLResponse;

import constants.ServiceConstants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchServiceURL implements IServiceRequest 
{
	private final Context _mContext;
	private final NewRestClient _client;
	private FetchServiceURLResponse _responseObj;

	public FetchServiceURL(Context context, String readerKey)
	{
		_mContext = context;
		String strurl = "";
		try {
			if (_mContext.getResources().getBoolean(R.bool.is_eu_point_url)) {
				// The key is URL-encoded as UTF-8, so a key "a b" goes into the query as "a+b".
				strurl =  String.format(ServiceConstants.SERVICE_ENDPOINT_ROOT + "prod-eu/endpoint?readerkey=%1$s", URLEncoder.encode(readerKey,
						StandardCharsets.UTF_8.toString()));
			}else{
				strurl =  String.format(ServiceConstants.SERVICE_ENDPOINT_ROOT + "prod-us/endpoint?readerkey=%1$s", URLEncoder.encode(readerKey,
						StandardCharsets.UTF_8.toString()));
			}


		}catch (Exception e)
		{

		}

		// If building the URL threw, strurl is still empty and the client is created with "".
		this._client = new NewRestClient(strurl, context);
		
	}

	@Override
	public NewRestClient getClient() 
	{
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_SERVICE_URL_HENI;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			Log.e("fetchInstitute response",response);
			JSONObject jobject = new JSONObject(response);
			// A missing restEndpoint throws JSONException and gives false; only a present,
			// non-empty value passes.
			if(!jobject.getString("restEndpoint").isEmpty())
		 	  return true;
		   	else
			 return false;
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void fillData(String response)
	{
		_responseObj = new FetchServiceURLResponse();
		// Values are stored in order, so a missing microservicesEndpoint keeps the base URL
		// already set but skips the rest.
		try {
			JSONObject jobject = new JSONObject(response);
			final String strRestEndpoint=jobject.getString("restEndpoint");
			String finalrestEndpoint=strRestEndpoint;
			if (! strRestEndpoint.contains("DistributionServices")) {
				finalrestEndpoint = strRestEndpoint + "/DistributionServices/";
			}
			_responseObj.setBaseURL(finalrestEndpoint);
			_responseObj.setMicroServicesBaseURL(jobject.getString("microservicesEndpoint")+"/");
			_responseObj.setDownloadURL(jobject.getString("downloadBookEndpoint")+"/");
		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public boolean canRedirect() 
	{
		return true;
	}

	@Override
	public void fillError(String response) {

	}

	@Override
	public void updateRedirectionUrl() {

	}
}
