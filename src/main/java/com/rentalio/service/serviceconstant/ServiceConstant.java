/*
 * Keeps mutable static server roots and the String.format patterns that are appended to them. It
 * also has one helper that turns a JSON object of per-field error codes into a map.
 */
package com.rentalio.service.serviceconstant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import constants.ServiceConstants;

/**
 * Server roots and paths of the reader-side request layer. SERVICE_SERVER_ROOT (ending in "/") is
 * where every request of app.service.request goes; KitabooServiceAdapter's three-argument
 * constructor sets it (ServiceHandler passes constants.ServiceConstants.SERVICE_SERVER_ROOT), and a
 * request moves it when the server names a new root. It starts from the screens' layer's root, so
 * one setting (the system property rentalio.server.url, see constants.ServiceConstants) points both
 * layers at the server.
 */
public class ServiceConstant {

	/**
	 * Declared first because the roots below copy its value when the class is initialised.
	 * Changing it later does not move them.
	 */
	public static String SERVICE_SERVER_ROOT = ServiceConstants.SERVICE_SERVER_ROOT;

	/** The content server that authorises a book package: bookId (%1$s) and distribution id (%2$s). */
	public static String SERVICE_AUTH_CONTENT_ROOT = SERVICE_SERVER_ROOT;
	/**
	 * A positional pattern: String.format(SERVICE_AUTH_CONTENT_SERVER, "12", "7") gives
	 * services/api/reader/content/12/7/authenticate, which is joined after the root.
	 */
	public static String SERVICE_AUTH_CONTENT_SERVER = "services/api/reader/content/%1$s/%2$s/authenticate";

	/** The media server handing out book packages: distribution id (%1$s), user (%2$s), bookId (%3$s). */
	public static String SERVICE_GET_MEDIA_URL_ROOT = SERVICE_SERVER_ROOT;
	public static String SERVICE_GET_MEDIA_URL = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online";

	/** The server's "invalidFields" object as a map of field name to error code. */
	public static Map<String, Integer> jsontoMap(JSONObject object) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// A null object yields an empty map, never null.
		if (object == null) {
			return map;
		}
		// optInt gives 0 for a value that is not a number, so {"email":3,"name":"x"} becomes
		// {email=3, name=0}. The HashMap keeps no key order.
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.optInt(key));
		}
		return map;
	}
}
