package app.requesttask;

/**
 * A request on its way to the server; RequestTaskManager holds the tracked ones until they complete.
 */
public interface ActiveRequest {

	/** Stops the request: no callback is made for it afterwards. */
	void cancel();
}
