/*
 * Carries one page of a category's book list in two forms, the raw answer text and a parsed list
 * of books. Each form is set separately, and nothing here keeps the two in step.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import java.util.ArrayList;

/**
 * The answer to one page of the book list of a category.
 */
public class BooklistPerCategoryResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * The raw answer text, kept as set. It may differ from, or exist without, the parsed list
	 * below.
	 */
	private String mBookResponse;
	/**
	 * Null until setBooksObj runs. The getter returns this same list, not a copy.
	 */
	private ArrayList<IBook> mBookArrayList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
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

	public String getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	/**
	 * The setter for mBookArrayList is named setBooksObj, not after its field. Search for this
	 * name when tracing where the list is filled.
	 */
	public void setBooksObj(ArrayList<IBook> mBookArrayList) {
		this.mBookArrayList = mBookArrayList;
	}
}
