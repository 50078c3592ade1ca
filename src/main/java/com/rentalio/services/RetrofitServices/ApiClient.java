/*
 * Hands out one Retrofit instance for the access-code calls. getClient() rebuilds it only when the
 * microservice root differs from the one it was built with.
 */
package com.rentalio.services.RetrofitServices;

import constants.ServiceConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the microservices (access codes): built on ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE,
 * answers read with Gson. Built again when that root has changed (endpoint lookup, redirect).
 */
public class ApiClient {

	private static Retrofit retrofit;
	private static String baseUrl;

	public static synchronized Retrofit getClient() {
		String root = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE;
		// Calling equals on root fails when the root is null, and Retrofit's baseUrl() rejects a
		// root that does not end in '/'.
		if (retrofit == null || !root.equals(baseUrl)) {
			baseUrl = root;
			retrofit = new Retrofit.Builder()
					.baseUrl(root)
					.addConverterFactory(GsonConverterFactory.create())
					.build();
		}
		return retrofit;
	}
}
