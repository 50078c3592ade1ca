/*
 * Carries the result of a book download request: the book URL, the raw file size string, the
 * success flag and any ServiceException. The only logic is in getFileSize, which recomputes a
 * megabyte figure from the stored size on every call.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * BookDownloadService's Response Object
 * 
 *
 */
public class BookDownloadServiceResponse implements IServiceResponse {

	private String mBookURL = "";
	private ServiceException mErrormsg;
	private boolean _isSuccess = false;
	/**
	 * Holds the raw size as the caller set it. For getFileSize to work it must be empty or a
	 * numeric string, and never null.
	 */
	private String fileSize = "";

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrormsg;
	}

	public void setErrorMessage(ServiceException pException) {
		mErrormsg = pException;
	}

	/**
	 * Holds the Info of BookURL
	 * 
	 * @return BookURL
	 */
	public String getBookURL() {
		return mBookURL;
	}

	/**
	 * Sets the URL of the Book.
	 * 
	 * @param mBookURL
	 */
	public void setBookURL(final String mBookURL) {
		this.mBookURL = mBookURL;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * This method converts the FileSize in MB
	 */

	public String getFileSize() {
		String fileSizeInMb = "";
		// An empty size yields an empty string instead of a number.
		if (fileSize.isEmpty()) {
			return fileSizeInMb;
		} else {
			// Divides by 1,048,576 and passes the quotient to Utils.round with 2. For example,
			// "5767168" gives a quotient of 5.5. A non-numeric string makes Double.valueOf throw
			// NumberFormatException.
			double mb = 1.048576E6;
			Double fileSizeKB = Double.valueOf(fileSize);
			double fileSizeMB = Utils.round((fileSizeKB.doubleValue() / mb), 2);
			fileSizeInMb = String.valueOf(fileSizeMB);

			return fileSizeInMb;
		}
	}

}
