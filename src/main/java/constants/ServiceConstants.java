/*
 * Computes the server roots once when the class loads and again on demand through
 * applyServerUrlProperty; while the property is unset they start empty and keep whatever other
 * code assigns. The fields are public and mutable, so any later assignment replaces the root for
 * every reader at once.
 */
package constants;

/**
 * The server roots the service requests are built on (each request appends its path, so a root ends with "/").
 *
 * Where they come from, first found wins:
 * 1. the system property "rentalio.server.url" (the base URL of a running server, e.g. the replacement in
 *    stubs/server: http://127.0.0.1:PORT); the roots are that URL plus "/DistributionServices/" and
 *    "/microservices/", and the endpoint lookup is that URL plus "/endpoints/";
 * 2. the endpoint lookup's answer, set through KitabooServiceAPI.initService() (SplashScreenActivity);
 * 3. the resources read by KitabooServiceAPI at start: R.string.server_pointing,
 *    R.string.server_pointing_microservice and R.string.server_pointing_endpoints.
 * Requests that are redirected set SERVICE_SERVER_ROOT to the root the server names.
 */
public class ServiceConstants {

	/** The system property that points the app at its server. */
	public static final String SERVER_URL_PROPERTY = "rentalio.server.url";

	/**
	 * Evaluated once, when the class is first loaded.
	 */
	public static String SERVICE_SERVER_ROOT = fromProperty("/DistributionServices/");

	public static String SERVICE_SERVER_ROOT_MICROSERVICE = fromProperty("/microservices/");

	/** The root of the endpoint lookup (FetchServiceURL). */
	public static String SERVICE_ENDPOINT_ROOT = fromProperty("/endpoints/");

	/**
	 * The server URL the system property names, without a trailing slash, or null when it is not set.
	 */
	public static String getServerUrlProperty() {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		// A blank or whitespace-only value counts as unset.
		if (url == null || url.trim().isEmpty()) {
			return null;
		}
		url = url.trim();
		// Removes every trailing slash, so "host:9000//" becomes "host:9000" and appending a path
		// that starts with a slash gives exactly one slash.
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Sets the roots from the system property when it is set.
	 *
	 * @return whether the property was set
	 */
	public static boolean applyServerUrlProperty() {
		// When the property is unset this returns without touching the roots, so values set from
		// the lookup or the resources are kept.
		if (getServerUrlProperty() == null) {
			return false;
		}
		SERVICE_SERVER_ROOT = fromProperty("/DistributionServices/");
		SERVICE_SERVER_ROOT_MICROSERVICE = fromProperty("/microservices/");
		SERVICE_ENDPOINT_ROOT = fromProperty("/endpoints/");
		return true;
	}

	private static String fromProperty(String path) {
		String url = getServerUrlProperty();
		// Example: the property "host:9000/" gives "host:9000/microservices/" for the microservice
		// root.
		return url == null ? "" : url + path;
	}
}
