/*
 * Holds the list of people the user's notes are shared with, along with the success flag and the
 * error. All three are filled by setters, and the request type never changes.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to who the user's notes are shared with.
 */
public class FetchCollaborationShareDataResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * Null until set. The getter hands back this same list rather than a copy.
	 */
	private ArrayList<FetchedResponseObjectVO> fetchCollaborationShareDataList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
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

	public ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareDataList() {
		return fetchCollaborationShareDataList;
	}

	/**
	 * Replaces the whole list reference. The passed list is not copied, so later changes by the
	 * caller show here.
	 */
	public void setFetchCollaborationShareDataList(ArrayList<FetchedResponseObjectVO> fetchCollaborationShareDataList) {
		this.fetchCollaborationShareDataList = fetchCollaborationShareDataList;
	}
}
