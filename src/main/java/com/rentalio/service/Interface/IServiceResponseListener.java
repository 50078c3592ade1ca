/*
 * A caller gets either a parsed response through requestCompleted or a ServiceException through
 * requestErrorOccured, and handles each case separately.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * Callback of a reader-side service call (KitabooServiceAdapter, ServiceHandler); both methods
 * are called on the main thread.
 */
public interface IServiceResponseListener {

	void requestCompleted(IServiceResponse response);

	void requestErrorOccured(ServiceException exception);
}
