/*
 * Called once per RequestTask run, on the main thread, after the response listener.
 */
package app.requesttask;

/**
 * Told when a request has finished, successfully (requestState true) or not.
 */
public interface RequestCompleteListener {

	void onRequestComplete(ActiveRequest request, boolean requestState);
}
