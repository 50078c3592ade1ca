/*
 * Holds the hits found inside one book and a word count, both set by the code that parses the
 * reply. Success starts true and is cleared with setSuccess. Fields that are never set stay null,
 * or 0 for the word count.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.List;

/**
 * The matches of the enhanced search inside one book and their total count.
 */
public class EnhancedSearchBookResponse implements IServiceResponse {

	private boolean mSuccess = true;
	private ServiceException mErrorMessage;
	private List<EnhancedSearchBookPojo.Hit> mBookResponse;
	private EnhancedSearchBookPojo.Hits mParentHitsResponse;
	/**
	 * A count of its own, set through setWordCount; it is not computed from the hit list.
	 */
	private int mWordCount;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.ENHANCED_BOOK_SERVICE_REQUEST;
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

	public List<EnhancedSearchBookPojo.Hit> getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(List<EnhancedSearchBookPojo.Hit> bookResponse) {
		// Stores the list as given, without copying it.
		mBookResponse = bookResponse;
	}

	public EnhancedSearchBookPojo.Hits getParentHitsResponse() {
		return mParentHitsResponse;
	}

	public int getWordCount() {
		return mWordCount;
	}

	public void setWordCount(int wordCount) {
		mWordCount = wordCount;
	}
}
