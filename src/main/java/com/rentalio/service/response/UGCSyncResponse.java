/*
 * Answers a BOOKBACKGROUNDREQUEST and holds two independent payloads: a Hashtable of UGCSaveObject
 * items keyed by Long, and an ArrayList of UGCFetchResponseObject. Either, both or neither may be
 * set. The class requires neither one, so readers must check each for null.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The answer to saving or fetching the user's content of a book.
 */
public class UGCSyncResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * A Hashtable rejects null keys and values, so every entry put into it needs a real Long key
	 * and a non-null UGCSaveObject. A second put with the same key replaces the first.
	 */
	private Hashtable<Long, UGCSaveObject> listOfUGCItems;
	private ArrayList<UGCFetchResponseObject> listOfData;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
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

	public Hashtable<Long, UGCSaveObject> getListOfUGCItems() {
		return listOfUGCItems;
	}

	public void setListOfUGCItems(Hashtable<Long, UGCSaveObject> listOfUGCItems) {
		this.listOfUGCItems = listOfUGCItems;
	}

	public ArrayList<UGCFetchResponseObject> getListOfData() {
		return listOfData;
	}

	public void setListOfData(ArrayList<UGCFetchResponseObject> listOfData) {
		this.listOfData = listOfData;
	}
}
