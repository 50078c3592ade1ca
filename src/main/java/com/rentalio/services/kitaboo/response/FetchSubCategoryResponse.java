/*
 * Holds the sub-categories returned for FETCH_SUB_CATEGORY_REQUEST as a list of UserCategoryVO.
 * Alongside the list it keeps the category name, a success flag and an error, all filled in by the
 * caller through setters and read back through getters.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;

import java.util.ArrayList;

import org.json.JSONArray;

public class FetchSubCategoryResponse implements IServiceResponse {

	private BooksPerCategoryVO categoryResultJson;
	private JSONArray categoryArray;
	private boolean isSuccess = false;
	private ServiceException _erroeMessage;
	private ArrayList<UserCategoryVO> categoryObjList;

	/**
	 * Kept apart from the list and stays null unless setCategoryName is called.
	 */
	private String mCategoryName;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST;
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

	public void setErrorMessage(ServiceException erroeMessage) {
		this._erroeMessage = erroeMessage;
	}

	/**
	 * Stores the list by reference in categoryObjList. The getter returns that same object, so
	 * changes made by either side are shared.
	 */
	public void setSubCategoryObjList(
			ArrayList<UserCategoryVO> subCategoryObjListFromJson) {
		categoryObjList = subCategoryObjListFromJson;
	}

	public ArrayList<UserCategoryVO> getSubCategoryObjList() {
		return categoryObjList;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
}
