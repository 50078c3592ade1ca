/*
 * Carries the result of fetching books per category in two forms: a BooksPerCategoryVO parsed from
 * the service's JSON, and a list of IBook entries set separately. setBooklistPerCategoryResult
 * turns the org.json object into text, and Gson then maps that text onto BooksPerCategoryVO,
 * replacing any earlier result. The success flag and the ServiceException are plain stored values.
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

/**
 * 
 * @class BooklistPerCategoryResponse to check the success or failure of
 *        fetch_Category json
 */
public class BooklistPerCategoryResponse implements IServiceResponse {

	private ServiceException _erroeMessage;
	private boolean isSuccess = false;
	private BooksPerCategoryVO booksPerCategoryResultJson;
	private ArrayList<IBook> mBookArrayList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
	}

	/**
	 * Null until setBooklistPerCategoryResult has been called.
	 */
	public BooksPerCategoryVO getFetchCategoryResult() {
		return booksPerCategoryResultJson;
	}

	public void setBooklistPerCategoryResult(JSONObject JsonObj) {
		// Creates a new Gson on each call and fills BooksPerCategoryVO from the text that the
		// helper below returns.
		Gson gs = new Gson();
		booksPerCategoryResultJson = gs.fromJson(getBooklistPerCategoryResultStrFromJson(JsonObj),
				BooksPerCategoryVO.class);
	}

	// Converting JSON object to String
	private String getBooklistPerCategoryResultStrFromJson(JSONObject pJsonObject) {

		// Returned unchanged if the stream copy throws IOException, after the stack trace is
		// printed.
		String lResultString = "";
		try {
			// A null argument throws NullPointerException here. That exception is not an
			// IOException, so it leaves the method uncaught.
			String ls = pJsonObject.toString();
			InputStream lInput_Stream = new ByteArrayInputStream(ls.getBytes());
			// For a ByteArrayInputStream, available() is the full remaining byte count, so the
			// single read below fills the buffer with the whole text.
			byte[] lbuffer = new byte[lInput_Stream.available()];
			lInput_Stream.read(lbuffer);
			lInput_Stream.close();
			lResultString = new String(lbuffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();

		}
		return lResultString;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(ServiceException pError) {
		_erroeMessage = pError;
	}

	public void setBooksObj(ArrayList<IBook> pArrBooksResultJson) {
		mBookArrayList = pArrBooksResultJson;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}
}
