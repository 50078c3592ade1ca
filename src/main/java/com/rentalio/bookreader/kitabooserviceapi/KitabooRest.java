/*
 * Runs one HTTP request off the main thread and hands the result back through a callback.
 * doInBackground reads named string pairs into a URL, a body, a token, a method and header values,
 * then calls fireRequest. fireRequest opens an HttpURLConnection, sends either a form-encoded or a
 * JSON body, reads the reply and stores it in a ServiceResponse. onPostExecute then passes that
 * response's message to onSucess or onFail on the main thread. The connection and response are
 * instance fields, which fits AsyncTask running only once per instance.
 */
package com.rentalio.bookreader.kitabooserviceapi;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class KitabooRest extends AsyncTask<List<Pair<String, String>>, Void, ServiceResponse> {
	private HttpURLConnection urlConnection = null;
	private KitabooAPI.apicallback mCallback;
	/**
	 * Both values are milliseconds, so connecting and reading may each wait up to 30 seconds; a
	 * SocketTimeoutException then ends the request with a failed response.
	 */
	int CONNECTION_TIMEOUT = 30000;
	int DATARETRIEVAL_TIMEOUT = 30000;

	/**
	 * Used only on the non-OAuth path: it is set from the parameters before connecting and written
	 * out after connect for POST.
	 */
	private String jsonBody;
	private ServiceResponse mResponse;

	public KitabooRest(KitabooAPI.apicallback callback) {
		mCallback = callback;
	}

	// Reads the whole stream as a single token
	private String getResponseText(InputStream inStream) {
		// "\\A" matches only at the start of input, so the single token is the whole stream;
		// next() throws when the stream is empty.
		return new Scanner(inStream).useDelimiter("\\A").next();
	}

	/**
	 * Writes the already-encoded query as UTF-8, then closes the writer and the connection's
	 * stream, which ends the request body; this must happen before getResponseCode.
	 */
	private void sendPostParams(OutputStream os, String query) throws IOException {

		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(os, "UTF-8"));
		writer.write(query);
		writer.flush();
		writer.close();
		os.close();
	}

	/**
	 * Every string argument is checked with isEmpty, so absent values must be empty strings, not
	 * null. Any exception becomes a response with status false and the exception's message, so a
	 * response is returned rather than thrown.
	 */
	public ServiceResponse fireRequest(String strUrl, String strParameters,
			String userToken, String methodType, String oAuth,
			String deviceType, String appVersion) {
		StringBuffer response = new StringBuffer();
		InputStream input = null;
		try {
			// Created first inside the try, so each catch block below has a response object to
			// fill.
			this.mResponse = new ServiceResponse();
			URL urlData = new URL(strUrl);
			urlConnection = (HttpURLConnection) urlData.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(DATARETRIEVAL_TIMEOUT);
			// Blank values send no header at all.
			if (!userToken.isEmpty()) {
				urlConnection.setRequestProperty("usertoken", userToken);
			}

			if (!deviceType.isEmpty()) {
				urlConnection.setRequestProperty("mode", deviceType);
			}
			// A non-empty OAuth value selects the form-encoded path, which adds the Authorization
			// header and, for POST, turns the JSON parameters into form fields.
			if(!oAuth.isEmpty()){
				urlConnection.addRequestProperty(
						"Authorization", oAuth);
				urlConnection.addRequestProperty(
						"Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				urlConnection.addRequestProperty("Accept",
						"*/*");

				urlConnection.setRequestMethod(methodType);
				if(methodType == "POST"){
					// Each listed key must be present; getString throws JSONException on a missing
					// key before anything is sent. For example, {"userName":"a"} passes userName
					// and fails at lastName, giving a failed response.
					JSONObject jsonBody = new JSONObject(strParameters);

					Uri.Builder builder = new Uri.Builder()
							.appendQueryParameter("userName", jsonBody.getString("userName"))
							.appendQueryParameter("lastName", jsonBody.getString("lastName"))
							.appendQueryParameter("firstName", jsonBody.getString("firstName"))
							.appendQueryParameter("password", jsonBody.getString("password"))
							.appendQueryParameter("email", jsonBody.getString("email"))
							.appendQueryParameter("Role", jsonBody.getString("Role"))
							.appendQueryParameter("authtoken", jsonBody.getString("authtoken"));
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					sendPostParams(urlConnection.getOutputStream(),
							builder.build().getEncodedQuery());

				}
			}else {

				// The JSON path sends the parameters unchanged; an empty string leaves jsonBody as
				// it was, which is null on a new instance.
				if(!strParameters.isEmpty()){
					setJSONString(strParameters);
				}
				if(!appVersion.isEmpty()){
					urlConnection.setRequestProperty("app-version", appVersion);
				}

				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.setRequestProperty("Accept", "application/json");
				urlConnection.setRequestMethod(methodType);
				// Only POST enables output, so other methods send no body.
				urlConnection.setDoOutput(methodType == "POST");

				urlConnection.connect();

				if(methodType == "POST"){
					OutputStream os = urlConnection.getOutputStream();
					OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
					writer.write(getJSONString());
					writer.flush();
					writer.close();
				}
			}

			// Sends any pending request and blocks until the status line arrives or the read
			// timeout fires.
			int responseCode = urlConnection.getResponseCode();

			// Only 200 reads the normal stream; every other code, including other 2xx codes, reads
			// the error stream.
			if (responseCode == HttpURLConnection.HTTP_OK) {

				input = new BufferedInputStream(urlConnection.getInputStream());
			} else {
				input = new BufferedInputStream(urlConnection.getErrorStream());
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(input));

			String line = "";
			// readLine drops line breaks, so a multi-line reply is joined into one line with no
			// separators.
			while ( (line = reader.readLine()) != null ) {
				response.append(line);
			}
			// True means a reply was read, not that the server accepted the request; an error body
			// from a non-200 reply also arrives here with status true.
			this.mResponse.setResponseStatus(true);
			this.mResponse.setResponseMsg(response.toString());

		} catch (MalformedURLException e) {

			this.mResponse.setResponseStatus(false);
			this.mResponse.setResponseMsg(e.getMessage());
		} catch (SocketTimeoutException e) {
			this.mResponse.setResponseStatus(false);
			this.mResponse.setResponseMsg(e.getMessage());

		} catch (IOException e) {

			this.mResponse.setResponseStatus(false);
			this.mResponse.setResponseMsg(e.getMessage());
		} catch (Exception e) {

			this.mResponse.setResponseStatus(false);
			this.mResponse.setResponseMsg(e.getMessage());
		}
		finally {
			// Runs on every path, so the stream and the connection are released after failures
			// too.
			if (input != null) {
				try{input.close(); }catch(IOException e) {}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return this.mResponse;

	}

	public String getJSONString() {
		return jsonBody;
	}

	public void setJSONString(String jsonString) {
		this.jsonBody = jsonString;
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		super.onPostExecute(result);
		// With no callback the result is dropped; otherwise the status chooses the method, and
		// both receive either the reply text or the exception message.
		if (mCallback != null) {
			if (result.getResposeStatus())
				mCallback.onSucess(result.getResponseMsg());
			else
				mCallback.onFail(result.getResponseMsg());
		}
	}

	@Override
	protected ServiceResponse doInBackground(List<Pair<String, String>>... params) {

		// Defaults are empty strings so that fireRequest's isEmpty checks treat missing keys as
		// absent instead of meeting null.
		String url = "", jsonStringParam = "", usertoken = "", requestMethod = "", oAuth = "", deviceType = "", appVersion = "";
		if (params.length > 0) {
			// Only the first list is read; keys match case-insensitively, a repeated key keeps its
			// last value and unknown keys are ignored.
			for (Pair<String, String> nameValuePairs : params[0]) {
				if (nameValuePairs.first.equalsIgnoreCase("RequestUrl")) {
					url = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("RequestBody")) {
					jsonStringParam = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("UserToken")) {
					usertoken = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("RequestMethod")) {
					requestMethod = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("OAuth")) {
					oAuth = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("DeviceType")) {
					deviceType = nameValuePairs.second;
				} else if (nameValuePairs.first
						.equalsIgnoreCase("Appversion")) {
					appVersion = nameValuePairs.second;
				}
			}
		}

		return fireRequest(url, jsonStringParam, usertoken, requestMethod, oAuth, deviceType, appVersion);
	}
}
