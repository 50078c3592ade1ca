/*
 * Holds the answer to a collaboration-data fetch: a success flag that defaults to false, an
 * optional ServiceException and the list of FecthCollaborationDataVO records, each set by the
 * fetching code and read by callers.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The collaboration data (shared user content) fetched for a book.
 */
public class FetchCollaborationResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	/**
	 * Stays null until setFetchCollabList runs, so on a path that never sets it readers get null,
	 * not an empty list; the stored list itself is returned, not a copy.
	 */
	private ArrayList<FecthCollaborationDataVO> mFetchCollabList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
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

	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		return mFetchCollabList;
	}

	public void setFetchCollabList(ArrayList<FecthCollaborationDataVO> mFetchCollabList) {
		this.mFetchCollabList = mFetchCollabList;
	}
}
