/*
 * Carries the result of fetching the books of one sub-category: a list of IBook entries set
 * through setBooksObj, a success flag and an optional ServiceException. It is tagged
 * FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;

import java.util.ArrayList;

/******
 * @Class BookListPerSubCategoryResponse is used to handle data of SubCategory response
 * Response Object For BookListPerSubCategoryService
 */
public class BookListPerSubCategoryResponse implements IServiceResponse {
	private ServiceException _erroeMessage;
	private boolean isSuccess = false;
	private BooksPerCategoryVO booksPerCategoryResultJson;
	/**
	 * Null until setBooksObj runs. The getter returns the same list object that was passed in.
	 */
	private ArrayList<IBook> mBookArrayList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST;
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
