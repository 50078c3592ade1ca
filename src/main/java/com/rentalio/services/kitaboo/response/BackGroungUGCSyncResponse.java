/*
 * Holds the outcome of a background UGC sync: a table of saved UGC items keyed by a Long id, a
 * list of fetched UGC response objects, a success flag and an optional ServiceException. It
 * reports itself as BOOKBACKGROUNDREQUEST. The setters store the caller's collections by
 * reference, so later changes to those collections show through the getters.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.BackGroungSaveUGCVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;
import java.util.Hashtable;

public class BackGroungUGCSyncResponse implements IServiceResponse {
	private ServiceException _error;
	/**
	 * Has no initial value, so getListOfUGCItems returns null until setListOfUGCItems is called.
	 */
	private Hashtable<Long, BackGroungSaveUGCVO> _listOfUGCItems;
	private boolean _isSuccess = false;
	/**
	 * Starts as an empty list, so getListOfData returns null only if null is passed to
	 * setListOfData.
	 */
	private ArrayList<UGCFetchResponseObject> _listOfData = new ArrayList<UGCFetchResponseObject>();

	/**
	 * Return the List of _listOfUGCItems
	 * @return the _listOfUGCItems
	 */
	public Hashtable<Long, BackGroungSaveUGCVO> getListOfUGCItems() {
		return _listOfUGCItems;
	}

	/**
	 * Set the list of _listOfUGCItems
	 * @param listOfUGCItems the _listOfUGCItems to set
	 */
	public void setListOfUGCItems(Hashtable<Long, BackGroungSaveUGCVO> listOfUGCItems) {
		this._listOfUGCItems = listOfUGCItems;
	}

	public void setListOfData(ArrayList<UGCFetchResponseObject> _listOfData) {
		this._listOfData = _listOfData;
	}

	public ArrayList<UGCFetchResponseObject> getListOfData() {
		return _listOfData;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _error;
	}

	public void setErrorMessage(ServiceException _error) {
		this._error = _error;
	}

}
