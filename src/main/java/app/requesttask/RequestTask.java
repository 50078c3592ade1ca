/*
 * Bridges a ServiceRequest to a worker thread and back: send runs perform on a shared cached
 * thread pool, then posts deliver to the main looper with its result. perform drives the request
 * through its HttpRequest, possibly once more after a server root change, and lets the
 * ServiceRequest parse the answer or report an error through handleError. setRequest must be
 * called before send, and setResponseListener before the result arrives, or only the completion
 * listener is told.
 */
package app.requesttask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.service.Interface.IServiceResponseListener;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;
import app.servicerequest.ServiceResponseListener;

/**
 * Runs one ServiceRequest off the main thread (see ServiceRequest for the steps) and hands the
 * outcome to the ServiceResponseListener on the main thread: requestCompleted when the answer is a
 * success, requestErrorOccured with the request's error (its getData()) otherwise. The
 * RequestCompleteListener is told last.
 */
public class RequestTask implements ActiveRequest {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/** A request follows at most this many new server roots. */
	private static final int MAX_REDIRECTS = 1;

	private final Context context;
	private final RequestCompleteListener completeListener;
	private final IServiceResponseListener serviceResponseListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ServiceRequest request;
	private ServiceResponseListener responseListener;
	/**
	 * Written by cancel from any thread and read by deliver on the main thread; it suppresses only
	 * the response callbacks, not the HTTP call or the completion callback.
	 */
	private volatile boolean cancelled;

	public RequestTask(Context context, RequestCompleteListener completeListener, IServiceResponseListener serviceResponseListener) {
		this.context = context;
		this.completeListener = completeListener;
		this.serviceResponseListener = serviceResponseListener;
	}

	public void setRequest(ServiceRequest request) {
		this.request = request;
	}

	public ServiceRequest getRequest() {
		return request;
	}

	public void setResponseListener(ServiceResponseListener listener) {
		this.responseListener = listener;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	/** Sends the request on a worker thread. */
	public void send() {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = perform();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(success);
					}
				});
			}
		});
	}

	/** Runs on the worker thread; true when the request parsed a successful answer. */
	private boolean perform() {
		HttpRequest httpRequest = request.getRequest();
		HttpMethod method = request.getMethod();
		try {
			int redirects = 0;
			while (true) {
				int status = httpRequest.execute(method);
				String answer = httpRequest.getResponse();
				// The same HttpRequest is sent again after updateServerRoot, at most MAX_REDIRECTS
				// times, and only when the request allows API changes; a second root answer falls
				// through to the status check.
				if (redirects < MAX_REDIRECTS && namesNewServerRoot(status, answer) && request.isRequestForApiChange()) {
					redirects++;
					request.updateServerRoot();
					continue;
				}
				// Success needs both a 2xx status and the request's own isSuccess check; e.g. 200
				// with a body it rejects goes to handleError.
				if (status >= 200 && status < 300 && request.isSuccess(answer)) {
					request.parseResponse(answer);
					return true;
				}
				request.handleError(answer);
				return false;
			}
		} catch (java.net.ConnectException e) {
			request.handleError("ConnectTimeoutException");
		} catch (SocketTimeoutException e) {
			// No connection yet, or a message mentioning connect, counts as a connect timeout; a
			// timeout while reading the answer gets its own label, and a null message counts as no
			// mention.
			boolean whileConnecting = httpRequest.getConnection() == null || String.valueOf(e.getMessage()).contains("connect");
			request.handleError(whileConnecting ? "ConnectTimeoutException" : "SocketTimeoutException");
		} catch (Exception e) {
			// Any other failure, including one thrown by parseResponse, is reported as a generic
			// error and the task counts as failed.
			request.handleError("Exception");
		}
		return false;
	}

	/** An answer naming a new server root: responseCode 301, 302, 307 or 308 with the root in responseMsg. */
	private static boolean namesNewServerRoot(int status, String answer) {
		try {
			JSONObject json = new JSONObject(answer);
			// responseCode defaults to the HTTP status: HTTP 200 with
			// {"responseCode":302,"responseMsg":...} qualifies, as does HTTP 301 with only
			// responseMsg; an answer that isn't a JSON object never does.
			int code = json.optInt("responseCode", status);
			return (code == 301 || code == 302 || code == 307 || code == 308) && json.has("responseMsg");
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs on the main thread. */
	private void deliver(boolean success) {
		if (!cancelled && responseListener != null) {
			SoftReference<ServiceRequest> reference = new SoftReference<ServiceRequest>(request);
			if (success) {
				responseListener.requestCompleted(reference, serviceResponseListener);
			} else {
				responseListener.requestErrorOccured(reference, serviceResponseListener);
			}
		}
		if (completeListener != null) {
			completeListener.onRequestComplete(this, success);
		}
	}
}
