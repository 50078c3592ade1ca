package com.rentalio.services.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.rentalio.services.R;

import constants.ServiceConstants;

/**
 * The screens' entry to the service layer: KitabooServiceAPI.getObject().getServiceAdapter() gives an adapter
 * whose calls build the requests and report to the listener passed with each call. initService() sets the
 * server roots the requests are built on (see ServiceConstants for where they come from).
 */
public class KitabooServiceAPI {

	private static KitabooServiceAPI sObject;

	private final Context mContext;

	private KitabooServiceAPI(Context context) {
		mContext = context;
		if (!ServiceConstants.applyServerUrlProperty()) {
			// no server named on this machine: the roots the app's resources name
			if (TextUtils.isEmpty(ServiceConstants.SERVICE_SERVER_ROOT)) {
				ServiceConstants.SERVICE_SERVER_ROOT = context.getString(R.string.server_pointing);
			}
			if (TextUtils.isEmpty(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE)) {
				ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE = context.getString(R.string.server_pointing_microservice);
			}
			if (TextUtils.isEmpty(ServiceConstants.SERVICE_ENDPOINT_ROOT)) {
				ServiceConstants.SERVICE_ENDPOINT_ROOT = context.getString(R.string.server_pointing_endpoints);
			}
		}
	}

	public static synchronized KitabooServiceAPI getObject() {
		if (sObject == null) {
			sObject = new KitabooServiceAPI(currentApplication());
		}
		return sObject;
	}

	/**
	 * A new adapter for the caller: each call's result goes to the listener passed with that call.
	 */
	public KitabooServiceAdapter getServiceAdapter() {
		return new KitabooServiceAdapter(mContext, mContext.getString(R.string.clientid));
	}

	/**
	 * Sets the server roots the endpoint lookup (or the stored values) named. A server named by the system
	 * property ServiceConstants.SERVER_URL_PROPERTY stays in force.
	 */
	public void initService(String baseURL, String microServicesBaseURL) {
		if (ServiceConstants.applyServerUrlProperty()) {
			return;
		}
		if (!TextUtils.isEmpty(baseURL)) {
			ServiceConstants.SERVICE_SERVER_ROOT = baseURL;
		}
		if (!TextUtils.isEmpty(microServicesBaseURL)) {
			ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE = microServicesBaseURL;
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The app has no Application class of its own to hand its context here, so the running application is
	 * asked for (android.app.ActivityThread.currentApplication(), which Android and Robolectric both provide).
	 */
	private static Context currentApplication() {
		try {
			Application application = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (application == null) {
				throw new IllegalStateException("No application is running");
			}
			return application;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
