/*
 * Holds the shared notes returned for the user, along with the success flag and the error. The
 * list and flags are filled by setters, and the request type is constant.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to the notes others shared with the user.
 */
public class FetchCollaborationResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until setFetchCollabList runs. The getter returns this same list, so changes made
	 * through it show in the response.
	 */
	private ArrayList<FecthCollaborationDataVO> fetchCollabList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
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

	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		return fetchCollabList;
	}

	public void setFetchCollabList(ArrayList<FecthCollaborationDataVO> fetchCollabList) {
		this.fetchCollabList = fetchCollabList;
	}
}
