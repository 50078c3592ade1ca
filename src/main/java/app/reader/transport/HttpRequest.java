/*
 * Wraps one HttpURLConnection call per execute: the URL, ordered headers, optional content type
 * and body are applied to a fresh connection, the answer's status and body text are stored, and
 * the connection is kept for reading its headers later. Cookies, when enabled, go through one
 * CookieManager shared by every instance, so cookies one answer sets are sent by later requests to
 * matching URIs. The same object can be executed again; each call replaces the connection, status
 * and response.
 */
package app.reader.transport;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP call of one reader-side request: its URL, headers and body. execute(method) sends it
 * and keeps the status, the answer's body (getResponse()) and the connection, whose header fields
 * (for example "hash" and "content-length") stay readable afterwards.
 */
public class HttpRequest {

	/**
	 * Timeouts in milliseconds: 30 seconds to connect, 60 seconds between reads of the answer.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;
	/** Cookies kept between the requests that ask for them (setUseCookies). */
	private static final CookieManager COOKIES = new CookieManager();

	private final Context context;
	private final String tag;
	private String url;
	/**
	 * Insertion order is the order headers are set on the connection; adding a name again replaces
	 * its value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String contentType = "";
	private String body;
	private boolean useCookies;

	private HttpURLConnection connection;
	private int statusCode;
	private String response;

	public HttpRequest(String url, Context context) {
		this(url, context, null);
	}

	/** tag names the request (for example in logs); it does not change the call. */
	public HttpRequest(String url, Context context, String tag) {
		this.url = url;
		this.context = context;
		this.tag = tag;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** An empty contentType keeps the Content-Type header set with addHeader (or none). */
	public void setBody(String contentType, String body) {
		this.contentType = contentType == null ? "" : contentType;
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUseCookies(boolean useCookies) {
		this.useCookies = useCookies;
	}

	public String getTag() {
		return tag;
	}

	public Context getContext() {
		return context;
	}

	/** The connection of the last call, or null before the first. */
	public HttpURLConnection getConnection() {
		return connection;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** The body of the last answer (the error body when the status is not 2xx). */
	public String getResponse() {
		return response;
	}

	/**
	 * Sends the request and reads the answer. Returns the HTTP status; throws when the call itself
	 * fails (no connection, timeout).
	 */
	public int execute(HttpMethod method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method.name());
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// Headers with a null value are skipped rather than sent.
			if (header.getValue() != null) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if (!contentType.isEmpty()) {
			// Set after the headers, so a non-empty content type replaces a Content-Type added
			// with addHeader.
			conn.setRequestProperty("Content-Type", contentType);
		}
		URI uri = URI.create(url);
		if (useCookies) {
			List<HttpCookie> cookies = COOKIES.getCookieStore().get(uri);
			if (!cookies.isEmpty()) {
				StringBuilder cookieHeader = new StringBuilder();
				for (HttpCookie cookie : cookies) {
					if (cookieHeader.length() > 0) {
						cookieHeader.append("; ");
					}
					// Stored cookies for this URI are joined as name=value pairs with '; ', e.g.
					// "a=1; b=2", replacing any Cookie header added with addHeader.
					cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
				}
				conn.setRequestProperty("Cookie", cookieHeader.toString());
			}
		}
		// GET never sends a body, and a null body sends none for any method; the body is encoded
		// as UTF-8.
		if (body != null && method != HttpMethod.GET) {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// not in streaming mode: the JDK's connection then keeps the body of a 401 answer
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		}
		statusCode = conn.getResponseCode();
		if (useCookies) {
			// Cookies the answer sets are stored only after the status is read, so they apply from
			// the next request on.
			COOKIES.put(uri, conn.getHeaderFields());
		}
		// Statuses from 400 up read the error stream and all others the normal one; a missing
		// error stream gives an empty response instead of null.
		InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
		response = in == null ? "" : readAll(in);
		return statusCode;
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read returns 0 only for an empty buffer, so the loop ends at end of stream (-1);
			// bytes are gathered before decoding so multi-byte UTF-8 characters split across reads
			// stay intact.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
