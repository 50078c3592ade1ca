/*
 * Builds an OAuth 1.0 "Authorization" header value signed with HMAC-SHA1. getAuthHeader adds the
 * oauth parameters to the request parameters and sorts them. It then normalises the URL and joins
 * the parameters into an encoded string, which getSignature signs. The header reuses the same
 * nonce and timestamp that were signed. generateRandomString and getRandomNumber supply the nonce,
 * and percentEncode applies the encoding used for the signed parameter string.
 */
package com.rentalio.services.utility;

import android.util.Base64;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;

public class OAuthGenerator {

	private final static int RANDOM_STRING_LENGTH = 15;
	private static final String CHAR_LIST = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static String ENC = "UTF-8";
	/**
	 * Serves both as the JCA algorithm name passed to Mac and as the oauth_signature_method value
	 * that is signed and sent in the header.
	 */
	private static String HMAC_SHA1 = "HMAC-SHA1";

	/**
	 * toString yields the bare verb, which becomes the first segment of the signature base string.
	 */
	public enum HTTP_METHOD {
		METHOD_GET("GET"), METHOD_POST("POST");

		private String text;

		private HTTP_METHOD(String s) {
			text = s;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * This is helper method to generate hash based on HMAC SHA-1
	 * */
	private static String getSignature(String secretToken, String url,
			String params, HTTP_METHOD method) throws NoSuchAlgorithmException,
			InvalidKeyException {
		// The signing key is the encoded consumer secret followed by "&" with an empty
		// token-secret part.
		String secret = secretToken.concat("&");
		// Base string is METHOD&url&params, and the caller must pass url and params already
		// percent-encoded so these two ampersands stay the only separators.
		String baseString = String.format("%1$s&%2$s&%3$s", method.toString(),
				url, params);
		byte[] keyBytes = secret.getBytes();
		SecretKeySpec key = new SecretKeySpec(keyBytes, HMAC_SHA1);
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(key);

		byte[] text = baseString.getBytes();

		// Base64.DEFAULT ends its output with a newline, and trim removes it so the header value
		// has no line break.
		return android.util.Base64.encodeToString(mac.doFinal(text), android.util.Base64.DEFAULT).trim();
	}

	/**
	 * Builds the OAuth authorization header, signed with HMAC SHA-1 over
	 * the sorted request parameters and a generated nonce.
	 * */
	public static String getAuthHeader(String accessTokenSecret,
			String consumerKey, String secretKey, String requestURL,
			List<BasicNameValuePair> postParameters, HTTP_METHOD HTTP_METHODName)
			throws IOException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException {
		String header = null;

		// A null list is replaced with a new one, but a non-null list is appended to in place, so
		// the caller's list keeps the added oauth entries.
		if (null == postParameters) {
			postParameters = new ArrayList<BasicNameValuePair>();
		}

		postParameters.add(new BasicNameValuePair("oauth_consumer_key",
				consumerKey));
		postParameters.add(new BasicNameValuePair("oauth_token",
				accessTokenSecret));

		String nonce = generateRandomString();
		postParameters.add(new BasicNameValuePair("oauth_nonce", nonce));
		postParameters.add(new BasicNameValuePair("oauth_signature_method",
				HMAC_SHA1));

		// Seconds since the epoch; the header sends this same value, so the two always match.
		long timeStamp = System.currentTimeMillis() / 1000;
		postParameters.add(new BasicNameValuePair("oauth_timestamp", timeStamp
				+ ""));
		postParameters.add(new BasicNameValuePair("oauth_version", "1.0"));
		postParameters.add(new BasicNameValuePair("usertoken",
				accessTokenSecret));

		// Sorts by name only; Collections.sort is stable, so entries with equal names keep the
		// order in which they were added.
		Collections.sort(postParameters,
				new Comparator<BasicNameValuePair>() {
					@Override
					public int compare(BasicNameValuePair a,
							BasicNameValuePair b) {

						return a.getName().compareTo(b.getName());
					}

				});

		URI uri = new URI(requestURL.trim());
		requestURL = String.format("%1$s://%2$s%3$s", uri.getScheme(),
				uri.getAuthority(), uri.getPath());

		// The params are percent-encoded here, then encoded again when passed to getSignature, so
		// "a=b c" becomes "a%3Db%2520c".
		StringBuilder bs = new StringBuilder();
		for (BasicNameValuePair p : postParameters) {
			if (bs.length() > 0) {
				bs.append('&');
			}
			bs.append(percentEncode(p.getName()));
			if (p.getValue() != null) {
				bs.append('=').append(percentEncode(p.getValue()));
			}
		}
		String bsString = bs.toString();

		String signature = getSignature(URLEncoder.encode(secretKey, ENC),
				URLEncoder.encode(requestURL, ENC),
				percentEncode(bsString), HTTP_METHODName);

		// usertoken is part of the signed parameters but is not written into the header.
		header = "OAuth oauth_version=\"1.0\", " + "oauth_signature_method=\""
				+ HMAC_SHA1 + "\", " + "oauth_token=\""
				+ URLEncoder.encode(accessTokenSecret) + "\", "
				+ "oauth_nonce=\"" + nonce + "\", " + "oauth_timestamp=\""
				+ timeStamp + "\", " + "oauth_consumer_key=\""
				+ URLEncoder.encode(consumerKey) + "\",  " + "oauth_signature=\""
				+ URLEncoder.encode(signature) + "\"";

		return header;
	}

	/**
	 * Turns form encoding into RFC 3986 style, e.g. "a b*~" becomes "a%20b%2A~".
	 */
	private static String percentEncode(String s) throws IOException {
		return URLEncoder.encode(s, ENC).replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * Helper method to generate random string
	 */
	public static String generateRandomString() {

		StringBuffer randStr = new StringBuffer();
		for (int i = 0; i < RANDOM_STRING_LENGTH; i++) {
			int number = getRandomNumber();
			char ch = CHAR_LIST.charAt(number);
			randStr.append(ch);
		}
		return randStr.toString();
	}

	/**
	 * This is helper method to generate random number
	 */
	private static int getRandomNumber() {
		// nextInt gives 0 to 61; both 0 and 1 return 0 and any other value n returns n-1, so the
		// index lies in 0 to 60.
		int randomInt = 0;
		Random randomGenerator = new Random();
		randomInt = randomGenerator.nextInt(CHAR_LIST.length());
		if (randomInt - 1 == -1) {
			return randomInt;
		} else {
			return randomInt - 1;
		}
	}

}
