/*
 * Keeps the outcome of a book search along with its parsed result. setSearchResult turns a
 * JSONObject into the ElasticSearchPojo classes, and getSearchResult hands them back.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONObject;

/**
 * The answer to a search of the books: the search result (hits with their total) read from the
 * answer's "searchResult" object.
 */
public class ElasticSearchResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private ElasticSearchPojo.SearchResult searchResult;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ElasticSearchPojo.SearchResult getSearchResult() {
		return searchResult;
	}

	/**
	 * Turns the JSONObject back into text and parses it with Gson. Keys with no matching field are
	 * ignored. Each call replaces the previous result, and a null argument throws
	 * NullPointerException at toString.
	 */
	public void setSearchResult(JSONObject json) {
		searchResult = new Gson().fromJson(json.toString(), ElasticSearchPojo.SearchResult.class);
	}
}
