/*
 * Carries the result of a recently-viewed more-info book list request: a success flag, an error,
 * an IBook list, a raw response string and a parsed BooksPerCategoryVO.
 * setBooklistPerCategoryResult turns a JSONObject into text through the private helper. It then
 * maps that text with Gson into the VO that getFetchCategoryResult returns. The book list and the
 * VO are set separately.
 */
package com.rentalio.services.kitaboo.response;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class RecentlyViewdMoreInfoBookListResponse implements IServiceResponse {

	private ServiceException _erroeMessage;
	private boolean isSuccess;
	private ArrayList<IBook> mBookArrayList;
	private BooksPerCategoryVO booksPerCategoryResultJson;
	private String mBookResponse;

	public RecentlyViewdMoreInfoBookListResponse() {
		isSuccess = false;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {

		return _erroeMessage;
	}

	public void setErrorMessage(ServiceException addExpBookServiceErrormsg) {
		this._erroeMessage = addExpBookServiceErrormsg;
	}

	public void setSuccess(boolean success) {
		this.isSuccess = success;
	}

	public void setBooksObj(ArrayList<IBook> arrlist) {

		this.mBookArrayList = arrlist;

	}

	public ArrayList<IBook> getmBookArrayList() {

		return mBookArrayList;
	}

	public BooksPerCategoryVO getFetchCategoryResult() {
		return booksPerCategoryResultJson;
	}

	/**
	 * Set the fetchCategoryResult with JSONObject
	 * 
	 * @param booklistPerCategoryJson
	 */
	public void setBooklistPerCategoryResult(JSONObject booklistPerCategoryJson) {
		// A new Gson is made on each call. If the helper returns an empty string, Gson.fromJson
		// gives null and the stored result becomes null.
		Gson gson = new Gson();

		booksPerCategoryResultJson = gson
				.fromJson(getBooklistPerCategoryResultStrFromJson(booklistPerCategoryJson), BooksPerCategoryVO.class);
	}

	/**
	 * Get the FilCategoryResult Json Str.
	 * 
	 * @return fetchCategoryResultJsonStr
	 */
	private String getBooklistPerCategoryResultStrFromJson(JSONObject booklistPerCategoryJson) {
		// This empty string is the fallback that is returned if an IOException is caught below.
		String fetchCategoryResultJsonStr = "";
		// A null argument throws NullPointerException at toString, which this catch of IOException
		// does not handle.
		try {
			// convert JSONObject to InputStream.
			String jsonString = booklistPerCategoryJson.toString();
			// For a ByteArrayInputStream, available() is the full byte length and one read fills
			// the buffer, so the buffer ends up holding every byte of jsonString.
			InputStream is = new ByteArrayInputStream(jsonString.getBytes());

			// Get the size of the stream
			int size = is.available();
			// Create a byte array
			byte[] buffer = new byte[size];
			// Fill the array
			is.read(buffer);
			// Close the stream
			is.close();

			// Convert the bytes to String
			fetchCategoryResultJsonStr = new String(buffer, "UTF-8");
		} catch (IOException e) {
			// The error is only printed, and the method still returns the empty fallback.
			e.printStackTrace();
		}
		return fetchCategoryResultJsonStr;
	}

	/**
	 * @return the mBookResponse
	 */
	public String getmBookResponse() {
		return mBookResponse;
	}

	/**
	 * @param mBookResponse
	 *            the mBookResponse to set
	 */
	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}

}
