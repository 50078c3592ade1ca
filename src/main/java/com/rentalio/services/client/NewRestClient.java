/*
 * Wraps one HttpURLConnection exchange per execute(). Headers, a raw body or form fields gathered
 * beforehand become the request, and the status and answer body are kept on the client for the
 * caller. The client can be executed again: each call first clears the previous result. A raw body
 * takes precedence over form fields. Form fields go into the query string for GET and into the
 * body for the other methods.
 */
package com.rentalio.services.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP call of one request: the URL, headers and body the request sets, sent with the method the
 * ServiceManager passes to execute(). After the call getResponseCode() and getResponse() hold the status
 * and the body (the error body for a failed status).
 *
 * addBody("", text) sets the raw body (JSON); addBody(name, value) with a name adds a form field, sent
 * form-encoded. Before any call getResponse() returns the raw body the request has set.
 */
public class NewRestClient {

	/**
	 * Timeouts are in milliseconds: 30 s to connect and 60 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;

	private String mUrl;
	private final Context mContext;
	private final String mClientType;
	/**
	 * LinkedHashMap keeps insertion order, so headers are set and form fields encoded in the order
	 * they were added. Adding a name again replaces its value but keeps its original position.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mFormFields = new LinkedHashMap<String, String>();
	private String mBody;
	private String mResponse;
	private int mResponseCode;
	private HttpURLConnection mConnection;

	public NewRestClient(String url, Context context) {
		this(url, context, null);
	}

	/**
	 * @param clientType - the request's client type ("A" for the account calls: sign-in, reset password,
	 *                   profile picture); kept with the client
	 */
	public NewRestClient(String url, Context context, String clientType) {
		this.mUrl = url;
		this.mContext = context;
		this.mClientType = clientType;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void addBody(String name, String value) {
		// A null or empty name marks the raw body. A later raw body replaces the earlier one, and
		// a named field never touches it.
		if (name == null || name.isEmpty()) {
			mBody = value;
		} else {
			mFormFields.put(name, value);
		}
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public String getClientType() {
		return mClientType;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The body of the last answer; before the first call, the body this client will send.
	 */
	public String getResponse() {
		// Before any call, or after a call that threw (execute() clears mResponse first), this
		// falls back to the raw body, then to the encoded form fields.
		return mResponse != null ? mResponse : (mBody != null ? mBody : encodeForm());
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * The connection of the last call; its answer's headers (getHeaderField) stay readable after the call.
	 */
	public HttpURLConnection getConnection() {
		return mConnection;
	}

	/**
	 * Sends the request and reads the answer.
	 *
	 * @return the HTTP status
	 * @throws IOException when the call itself fails (no connection, time out)
	 */
	public int execute(RequestMethod method) throws IOException {
		// Clearing first means a call that throws leaves getResponseCode() at 0.
		mResponse = null;
		mResponseCode = 0;
		String url = mUrl;
		String body = mBody != null ? mBody : (mFormFields.isEmpty() ? null : encodeForm());
		// For example, a GET to base/books?x=1 with fields a=1 and b=2 goes to
		// base/books?x=1&a=1&b=2 and sends no body.
		if (method == RequestMethod.GET && mBody == null && !mFormFields.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?") + encodeForm();
			body = null;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		mConnection = connection;
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			// Redirects are not followed, so a 3xx status reaches the caller as the response code
			// instead of being resolved here.
			connection.setInstanceFollowRedirects(false);
			connection.setUseCaches(false);
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				// A header whose value is null is skipped rather than sent empty.
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// The form content type is added only when form fields make up the body and the caller
			// set no Content-Type. containsKey is case-sensitive, so a header added as
			// "content-type" does not count.
			if (mBody == null && !mFormFields.isEmpty() && !mHeaders.containsKey("Content-Type")) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			// A raw body given with GET is never sent.
			if (body != null && method != RequestMethod.GET) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				// not in streaming mode: the JDK's connection then keeps the body of a 401 answer
				// (getErrorStream() is null for an authentication answer to a streamed request)
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			mResponseCode = connection.getResponseCode();
			// For a status of 400 or more the error stream is read. That stream can be null, in
			// which case the response becomes an empty string instead of null.
			InputStream in = mResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			mResponse = in == null ? "" : read(in);
			return mResponseCode;
		} finally {
			// disconnect() runs even when sending or reading fails. The connection object stays
			// reachable through getConnection().
			connection.disconnect();
		}
	}

	private String encodeForm() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : mFormFields.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value encodes as an empty value. For example, {a=null, b="x y"} gives
				// a=&b=x+y, because URLEncoder encodes a space as '+'.
				sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read() returns -1 at the end of the stream and returns 0 only for a zero-length
			// buffer, so the loop stops exactly at the end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// The whole answer is buffered and decoded as UTF-8, whatever charset the server
			// names.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
