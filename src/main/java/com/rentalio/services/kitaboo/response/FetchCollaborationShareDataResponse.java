/*
 * Holds the answer to a collaboration share-data fetch. The success flag, the error and the list
 * of FetchedResponseObjectVO are written through setters by the code that parses the reply and
 * read through the getters, and getResponseRequestType tags the object as
 * FETCH_COLLAB_SHARE_DATA_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The user content shared with the user through one collaboration.
 */
public class FetchCollaborationShareDataResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Null until set; getFetchCollaborationShareDataList hands back this same list, so edits by
	 * one caller change what later readers of this response see.
	 */
	private ArrayList<FetchedResponseObjectVO> mFetchCollaborationShareDataList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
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

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}

	public ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareDataList() {
		return mFetchCollaborationShareDataList;
	}

	public void setFetchCollaborationShareDataList(ArrayList<FetchedResponseObjectVO> mFetchCollaborationShareDataList) {
		this.mFetchCollaborationShareDataList = mFetchCollaborationShareDataList;
	}
}
