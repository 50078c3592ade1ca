/*
 * Holds the parsed result of the enhanced search, with a success flag that starts false. The
 * result is null until setSearchResult runs.
 */
package com.rentalio.services.kitaboo.response;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONObject;

/**
 * The books found by the enhanced search; the result object is read into EnhancedSearchPojo.
 */
public class EnhancedSearchResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	private EnhancedSearchPojo.SearchResult mSearchResult;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public EnhancedSearchPojo.SearchResult getSearchResult() {
		return mSearchResult;
	}

	/**
	 * Turns the JSONObject back into text so Gson can map it onto SearchResult. Each call replaces
	 * the earlier result, and a null argument throws a NullPointerException.
	 */
	public void setSearchResult(JSONObject searchResult) {
		mSearchResult = new Gson().fromJson(searchResult.toString(), EnhancedSearchPojo.SearchResult.class);
	}
}
