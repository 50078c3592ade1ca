/*
 * Reports a queued request's outcome to the adapter that owns it, with the request wrapped in a
 * SoftReference; ServiceManager passes null instead of a reference when the request itself was
 * null.
 */
package com.rentalio.services.listener;

import com.rentalio.services.interfaces.IServiceRequest;

import java.lang.ref.SoftReference;

/**
 * The ServiceManager's callback to the adapter that queued a request; called on the main thread once the
 * request has parsed its answer (getData()).
 */
public interface IServiceAdapterResponseListener {

	void requestCompleted(SoftReference<IServiceRequest> request);

	void requestErrorOccured(SoftReference<IServiceRequest> request);
}
