/*
 * Holds the result of a category fetch as two separate lists, one typed as UserCategoryVO and one
 * as IUserCategory, beside the usual success flag and error. Nothing here copies one list into the
 * other, so either may be null while the other is set.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * The user's book categories, each with its number of books and collections; the same objects as
 * UserCategoryVO and as IUserCategory.
 */
public class FetchCategoryResponse implements IServiceResponse {

	private boolean mSuccess = false;
	private ServiceException mErrorMessage;
	private ArrayList<UserCategoryVO> mCategoryObjList;
	/**
	 * Independent of mCategoryObjList; setting either list leaves the other unchanged.
	 */
	private ArrayList<IUserCategory> mCategoryObjIUserCatList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		// Returns the FETCH_CATEGORY_REQUREST tag as spelled in Constants, so a caller holding
		// only IServiceResponse can tell which request this answers.
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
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

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return mCategoryObjList;
	}

	public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
		mCategoryObjList = categoryObjList;
	}

	public ArrayList<IUserCategory> getCategoryObjIUserCatList() {
		return mCategoryObjIUserCatList;
	}

	public void setCategoryObjIUserCatList(ArrayList<IUserCategory> categoryObjIUserCatList) {
		mCategoryObjIUserCatList = categoryObjIUserCatList;
	}
}
