/*
 * Holds the result of a multi-category book-list request, tagged
 * FETCH_MULTICATEGORIES_BOOKLIST_REQUEST. A caller fills in the success flag, the error and the
 * category lists through setters, and readers get them back through the matching getters. Two list
 * forms sit side by side, one of UserCategoryVO and one of IUserCategory. Each is set and read on
 * its own, so a reader must use the getter that matches the setter the filler called.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMultiCategoriesResponse implements IServiceResponse {

	private BooksPerCategoryVO categoryResultJson;
	private JSONArray categoryArray;
	/**
	 * Starts false, so a response that nobody marks successful reads as failed.
	 */
	private boolean isSuccess = false;
	private ServiceException _erroeMessage;
	private ArrayList<UserCategoryVO> categoryObjList;

	public BooksPerCategoryVO getFetchCategoryResult() {
		return categoryResultJson;
	}

	/**
	 * Turns the object into text with toString, copies those bytes through an in-memory stream
	 * into a buffer sized by available(), and decodes the buffer as UTF-8. An IOException is
	 * printed and leaves the empty starting string as the result.
	 */
	private String getCategoryResultStrFromJson(JSONObject obj) {
		String categoryStr = "";
		String jsonstr = obj.toString();
		try {
			InputStream is = new ByteArrayInputStream(jsonstr.getBytes());
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			categoryStr = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return categoryStr;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST;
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
	 * Stores the caller's list by reference, so later changes to that list show up here.
	 */
	public void setCategoryObjList(
			ArrayList<UserCategoryVO> categoryObjListFromJson) {
		categoryObjList = categoryObjListFromJson;
	}

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categoryObjList;
	}
	/**
	 * Separate from categoryObjList; setting one list never touches the other.
	 */
	private ArrayList<IUserCategory> iUserCategoryObjList;

	public void setCategoryObjIUserCatList(
			ArrayList<IUserCategory> categoryObjListFromJson) {
		iUserCategoryObjList = categoryObjListFromJson;
	}

	public ArrayList<IUserCategory> getCategoryObjIUserCatList() {
		return iUserCategoryObjList;
	}

}
