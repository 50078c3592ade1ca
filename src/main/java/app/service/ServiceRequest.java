/*
 * Gives every step of a request several interchangeable names by chaining default methods, so a
 * request class overrides whichever name it likes while the task calls only the first name of each
 * chain. A class that overrides nothing in a chain gets that chain's last default: GET, a null
 * request, an unsuccessful answer, no parsing and no server-root follow. Overriding an earlier
 * name cuts the chain off there, so the later names in it are no longer reached through the first.
 */
package app.service;

import com.rentalio.service.Interface.IServiceResponse;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

/**
 * One call of the reader-side request layer (the classes in app.service.request), run by
 * app.requesttask.RequestTask:
 * <ol>
 * <li>getRequest() is sent with getMethod();</li>
 * <li>when the answer names a new server root (responseCode 301/302/307/308 with the root in
 * responseMsg) and isRequestForApiChange() is true, updateServerRoot() points the request at it
 * and the request is sent once more;</li>
 * <li>isSuccess(answer) decides; parseResponse(answer) or handleError(answer) fills getData().
 * handleError gets the error body, or "ConnectTimeoutException", "SocketTimeoutException" or
 * "Exception" when the call itself failed.</li>
 * </ol>
 * The request classes name these steps in several ways (getHttpMethod, isSuccessResponse, onResponse,
 * onError, onRedirect ...). Each name of a step is declared here; its default hands on to the next
 * name of the same step, so the step reaches whichever name a request class implements.
 */
public interface ServiceRequest {

	/**
	 * No default: each request class supplies the response object that its parse and error steps
	 * filled.
	 */
	IServiceResponse getData();

	/* ---- the HTTP method ---- */

	default HttpMethod getMethod() {
		return getHttpMethod();
	}

	default HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	/* ---- the request to send ---- */

	default HttpRequest getRequest() {
		return getHttpRequest();
	}

	default HttpRequest getHttpRequest() {
		// A class that overrides neither getRequest nor getHttpRequest hands the task null.
		return null;
	}

	/* ---- is the answer a success ---- */

	default boolean isSuccess(String response) {
		return isSuccessResponse(response);
	}

	default boolean isSuccessResponse(String response) {
		return isRequestSuccessful(response);
	}

	default boolean isRequestSuccessful(String response) {
		return isValidResponse(response);
	}

	default boolean isValidResponse(String response) {
		return isResponseOk(response);
	}

	default boolean isResponseOk(String response) {
		return isResponseSuccess(response);
	}

	default boolean isResponseSuccess(String response) {
		// End of the chain: with none of its six names overridden, every answer counts as a
		// failure and goes to handleError.
		return false;
	}

	/* ---- parse a successful answer ---- */

	default void parseResponse(String response) {
		onResponse(response);
	}

	default void onResponse(String response) {
		onSuccess(response);
	}

	default void onSuccess(String response) {
		fillData(response);
	}

	default void fillData(String response) {
		handleResponse(response);
	}

	default void handleResponse(String response) {
		handleBookListResponse(response);
	}

	/**
	 * Empty last link, so a request that overrides no name in the parse chain leaves getData() as
	 * it was.
	 */
	default void handleBookListResponse(String response) {
	}

	/* ---- parse a failed answer or a failed call ---- */

	default void handleError(String error) {
		onError(error);
	}

	default void onError(String error) {
		onFailure(error);
	}

	default void onFailure(String error) {
		parseError(error);
	}

	default void parseError(String error) {
		handleFailure(error);
	}

	default void handleFailure(String error) {
	}

	/* ---- may the request follow a new server root ---- */

	default boolean isRequestForApiChange() {
		return isEnabled();
	}

	default boolean isEnabled() {
		return allowsRetry();
	}

	default boolean allowsRetry() {
		return needsAuth();
	}

	default boolean needsAuth() {
		return isCacheable();
	}

	default boolean isCacheable() {
		return isRetryable();
	}

	/**
	 * Example: ProfilePicUploadRequest overrides isRetryable to return false, so
	 * isRequestForApiChange reaches it through isEnabled, allowsRetry, needsAuth and isCacheable
	 * and yields false.
	 */
	default boolean isRetryable() {
		return allowsOffline();
	}

	default boolean allowsOffline() {
		return needsRetry();
	}

	default boolean needsRetry() {
		return shouldCache();
	}

	default boolean shouldCache() {
		return shouldRetry();
	}

	default boolean shouldRetry() {
		// Default false, so no request follows a new server root unless it overrides a name in
		// this chain to return true.
		return false;
	}

	/* ---- point the request at the server root the last answer named ---- */

	default void updateServerRoot() {
		updateServerRootAndRetry();
	}

	default void updateServerRootAndRetry() {
		updateServerUrl();
	}

	default void updateServerUrl() {
		applyServerRedirect();
	}

	default void applyServerRedirect() {
		onRedirect();
	}

	default void onRedirect() {
		prepare();
	}

	default void prepare() {
		processResponse();
	}

	default void processResponse() {
		onStart();
	}

	default void onStart() {
		onRetry();
	}

	default void onRetry() {
		onCancelled();
	}

	default void onCancelled() {
		onRequestDone();
	}

	default void onRequestDone() {
		handleResponseMessage();
	}

	/**
	 * Empty end, so by default updateServerRoot changes nothing.
	 */
	default void handleResponseMessage() {
	}
}
