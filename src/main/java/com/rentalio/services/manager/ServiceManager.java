/*
 * Owns four executors and one main-thread Handler, and every public entry wraps the request in the
 * same task: execute() runs on a worker thread, then the outcome is posted to the listener on the
 * main thread. execute() drives the request's client, follows a limited number of redirects, turns
 * network failures into fixed failure names and lets the request parse either data or an error.
 * The entries differ only in the executor that runs the task, so order is kept only within the
 * single-thread queues. The manager is one shared instance per process, bound to the application
 * context.
 */
package com.rentalio.services.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.rentalio.services.background.SyncAdapter;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.listener.IServiceAdapterResponseListener;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the service requests off the main thread and hands each result to the adapter that queued it on
 * the main thread.
 *
 * - addtoPriorityQueue: one queue, run in order, one request at a time.
 * - addtoPriorityQueueAndExecuteOnExecutor: run on a pool beside the queue (book lists, several at once).
 * - executeImmediately: run at once on its own thread, not waiting behind queued requests.
 * - addToBackgroundQueue: a book to sync in the background (a low-priority queue of its own), one at a time.
 *
 * For each request the client is executed with the request's method; a redirect status lets a request that
 * canRedirect() point itself at the new server root and go again. A 2xx answer the request calls successful
 * is parsed with fillData, anything else with fillError (the error body, or the name of the failure when the
 * call itself failed: ConnectTimeoutException, SocketTimeoutException, Exception).
 */
public class ServiceManager {

	private static final String TAG = "ServiceManager";
	/**
	 * Caps the redirects: the first call plus at most three redirects, so the client runs at most
	 * four times for one request.
	 */
	private static final int MAX_REDIRECTS = 3;

	private static ServiceManager sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so requests added here run strictly in the order they were added, and a
	 * slow one delays every later one.
	 */
	private final ExecutorService mPriorityQueue = Executors.newSingleThreadExecutor(new NamedThreadFactory("service-priority", Process.THREAD_PRIORITY_DEFAULT));
	/**
	 * Four threads: up to four requests run at once here, and they can finish in any order.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory("service-executor", Process.THREAD_PRIORITY_DEFAULT));
	/**
	 * A cached pool makes a new thread whenever none is idle, so nothing limits how many immediate
	 * requests run at the same time.
	 */
	private final ExecutorService mImmediate = Executors.newCachedThreadPool(new NamedThreadFactory("service-immediate", Process.THREAD_PRIORITY_DEFAULT));
	/**
	 * Each thread gets background priority through NamedThreadFactory, and only one sync runs at a
	 * time.
	 */
	private final ExecutorService mBackgroundQueue = Executors.newSingleThreadExecutor(new NamedThreadFactory("service-background", Process.THREAD_PRIORITY_BACKGROUND));

	private ServiceManager(Context context) {
		// Prefers the application context, so the shared manager does not keep an Activity alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized so that two first calls on different threads cannot create two managers; once
	 * the manager exists, the context argument is ignored.
	 */
	public static synchronized ServiceManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ServiceManager(context);
		}
		return sInstance;
	}

	public void addtoPriorityQueue(IServiceRequest request, IServiceAdapterResponseListener listener) {
		mPriorityQueue.execute(task(request, listener));
	}

	public void addtoPriorityQueueAndExecuteOnExecutor(IServiceRequest request, IServiceAdapterResponseListener listener) {
		mExecutor.execute(task(request, listener));
	}

	public void executeImmediately(IServiceRequest request, IServiceAdapterResponseListener listener) {
		mImmediate.execute(task(request, listener));
	}

	/**
	 * Queues a background sync of the user content of one book (its highlights, notes, collaboration,
	 * annotations, SCORM and page tracking) with the SyncAdapter.
	 *
	 * @param bookId - the book to sync
	 * @param pageNumber - passed by the callers as the signed-in user's id; the sync reads the user from the
	 *                   database itself
	 */
	public void addToBackgroundQueue(final long bookId, final long pageNumber) {
		// Only bookId reaches the sync; pageNumber is not read here.
		mBackgroundQueue.execute(new Runnable() {
			@Override
			public void run() {
				// The catch logs a RuntimeException and swallows it; without it the exception
				// would reach the thread's uncaught handler, which on Android ends the app.
				try {
					new SyncAdapter(mContext, true).startSync(bookId);
				} catch (RuntimeException e) {
					Log.e(TAG, "background sync of book " + bookId + " failed", e);
				}
			}
		});
	}

	private Runnable task(final IServiceRequest request, final IServiceAdapterResponseListener listener) {
		return new Runnable() {
			@Override
			public void run() {
				// The whole network call and parse run on the executor thread before anything is
				// posted, so the listener always gets a request that fillData or fillError has
				// already filled.
				final boolean success = execute(request);
				// Posting to the main looper lets listeners touch views.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener drops the outcome, although the request has still been
						// executed and filled.
						if (listener == null) {
							return;
						}
						// A null request was never run (execute returned false) and is reported
						// with a null reference rather than a wrapped null.
						if (request == null) {
							listener.requestErrorOccured(null);
						} else if (success) {
							listener.requestCompleted(new SoftReference<IServiceRequest>(request));
						} else {
							listener.requestErrorOccured(new SoftReference<IServiceRequest>(request));
						}
					}
				});
			}
		};
	}

	/**
	 * Runs one request on the calling thread and has it parse the answer.
	 *
	 * @return true when the request took the answer as a success (fillData), false when it got fillError
	 */
	boolean execute(IServiceRequest request) {
		if (request == null) {
			return false;
		}
		// The same client object is reused for every redirect; its response is read only once,
		// after the loop.
		NewRestClient client = request.getClient();
		String failure = null;
		// Stays 0 when the first call throws, which then fails the 2xx check below.
		int status = 0;
		try {
			for (int redirects = 0; ; redirects++) {
				status = client.execute(request.getRequestMethod());
				// Example with canRedirect() true: the answers 302, 302, 200 follow redirects 0
				// and 1, and the 200 breaks the loop. A fourth 3xx in a row (redirects == 3) is
				// not followed and falls through as a non-2xx status, so fillError gets its body.
				if (status >= 300 && status < 400 && request.canRedirect() && redirects < MAX_REDIRECTS) {
					request.updateRedirectionUrl();
					continue;
				}
				break;
			}
		} catch (SocketTimeoutException e) {
			// A timeout whose message mentions connect counts as a connect failure; String.valueOf
			// turns a null message into "null", so toLowerCase cannot throw here.
			failure = String.valueOf(e.getMessage()).toLowerCase().contains("connect") ? "ConnectTimeoutException" : "SocketTimeoutException";
		} catch (ConnectException | NoRouteToHostException | UnknownHostException e) {
			// When the host cannot be reached at all, the failure gets the same name as a connect
			// timeout.
			failure = "ConnectTimeoutException";
		} catch (IOException | RuntimeException e) {
			// Only these generic failures are logged; the timeouts and connect failures above are
			// not.
			Log.e(TAG, "request " + request.getRequestType() + " failed", e);
			failure = "Exception";
		}
		// The body is read only when the call returned normally; after a failure it is null and
		// the failure name is used in its place.
		String body = failure == null ? client.getResponse() : null;
		try {
			// All three must hold: no failure, a 2xx status and the request's own check of the
			// body. For example, a 200 whose body the request rejects still goes to fillError with
			// that body.
			if (failure == null && status >= 200 && status < 300 && request.isRequestSuccessful(body)) {
				request.fillData(body);
				return true;
			}
			request.fillError(failure != null ? failure : body);
		} catch (RuntimeException e) {
			// If fillData or fillError throws, the request gets one more fillError with the
			// generic name; if that throws too, the result is still false.
			Log.e(TAG, "parsing the answer to " + request.getRequestType() + " failed", e);
			try {
				request.fillError("Exception");
			} catch (RuntimeException ignored) {
				// the request could not build its error either
			}
		}
		// Reached after fillError or after a parse failure, so the task reports
		// requestErrorOccured.
		return false;
	}

	/**
	 * Names threads as prefix-N, with N counting from 1 in each factory, so the pools' threads can
	 * be told apart in logs and traces.
	 */
	private static final class NamedThreadFactory implements ThreadFactory {
		private final String mName;
		private final int mPriority;
		/**
		 * Atomic because a pool may create threads from more than one thread.
		 */
		private final AtomicInteger mCount = new AtomicInteger();

		NamedThreadFactory(String name, int priority) {
			mName = name;
			mPriority = priority;
		}

		@Override
		public Thread newThread(final Runnable runnable) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Set from inside the new thread, because Process.setThreadPriority with only
					// a priority applies to the calling thread.
					Process.setThreadPriority(mPriority);
					runnable.run();
				}
			}, mName + "-" + mCount.incrementAndGet());
			// Daemon threads, so these workers never hold the process open on their own.
			thread.setDaemon(true);
			return thread;
		}
	}
}
