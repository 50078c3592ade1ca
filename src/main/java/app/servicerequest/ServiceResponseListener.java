/*
 * Both callbacks get the finished request through a SoftReference, whose get() may return null
 * once the request has been collected, plus the listener to report to.
 */
package app.servicerequest;

import com.rentalio.service.Interface.IServiceResponseListener;

import java.lang.ref.SoftReference;

import app.service.ServiceRequest;

/**
 * RequestTask's callback to the adapter that sent a request; called on the main thread once the
 * request has parsed its answer (getData()). The adapter passes the result on to the caller's
 * IServiceResponseListener.
 */
public interface ServiceResponseListener {

	void requestCompleted(SoftReference<ServiceRequest> requestObject, IServiceResponseListener responseListener);

	void requestErrorOccured(SoftReference<ServiceRequest> requestObject, IServiceResponseListener responseListener);
}
