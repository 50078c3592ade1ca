/*
 * Holds the sub-categories fetched for a category together with the category's name. The error can
 * be written either through setErrorMessage or through setException, which delegates to it, and
 * both land in the same field.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;


/**
 * The sub-categories of a category, with the category's name.
 */
public class FetchSubCategoriesBookListServiceResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	private ArrayList<UserCategoryVO> mSubCategoryObjList;
	/**
	 * Independent of the list; the name may be null while the list is set, or the other way round.
	 */
	private String mCategoryName;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST;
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

	public ArrayList<UserCategoryVO> getSubCategoryObjList() {
		return mSubCategoryObjList;
	}

	public void setSubCategoryObjList(ArrayList<UserCategoryVO> mSubCategoryObjList) {
		this.mSubCategoryObjList = mSubCategoryObjList;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	/**
	 * Has the same effect as setErrorMessage; whichever of the two is called last decides what
	 * getErrorMessage returns. It does not touch mSuccess, so the flag has to be set separately.
	 */
	public void setException(ServiceException exception) {
		setErrorMessage(exception);
	}
}
