/*
 * Carries the result of a book-list refresh: a success flag, an error, the full book list, the
 * books marked for update and for delete, and three RefreshCollectionVo lists for all, updated and
 * deleted collections. Each list has its own setter and getter and starts null. The getters return
 * the stored list itself, not a copy.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

public class RefreshBookListResponse implements IServiceResponse {

	private ServiceException _erroeMessage;
	private boolean isSuccess;
	private ArrayList<IBook> mBookArrayList;
	/**
	 * Kept apart from mBookArrayList and deleteOperatedBooks; nothing in this class checks whether
	 * a book appears in more than one list.
	 */
	private ArrayList<IBook> updateOperatedBooks;
	private ArrayList<IBook> deleteOperatedBooks;
	/**
	 * The collection lists mirror the three book lists: the whole set, then the updated ones, then
	 * the deleted ones.
	 */
	private ArrayList<RefreshCollectionVo> collectionObj;
	private ArrayList<RefreshCollectionVo> updatedCollectionObj;
	private ArrayList<RefreshCollectionVo> deletedCollectionObj;

	public RefreshBookListResponse() {
		isSuccess = false;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.REFRESH_BOOKLIST;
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

	public void setUpdateOperatedBooks(ArrayList<IBook> updateOperatedBooks) {

		this.updateOperatedBooks = updateOperatedBooks;

	}

	public ArrayList<IBook> getUpdateOperatedBooks() {
		return updateOperatedBooks;
	}

	public void setDeleteOperatedBooks(ArrayList<IBook> deleteOperatedBooks) {

		this.deleteOperatedBooks = deleteOperatedBooks;
	}

	public ArrayList<IBook> getDeleteOperatedBooks() {
		return deleteOperatedBooks;
	}

	public void setCollectionObj(ArrayList<RefreshCollectionVo> collectionList) {

		this.collectionObj = collectionList;

	}

	public ArrayList<RefreshCollectionVo> getCollectionObj() {

		return collectionObj;
	}

	/**
	 * The setters and getters for the updated and deleted collections use "List" names while the
	 * fields end in "Obj"; both refer to the same ArrayList fields.
	 */
	public void setUpdatedCollectionList(ArrayList<RefreshCollectionVo> updatedCollection) {

		this.updatedCollectionObj = updatedCollection;

	}

	public ArrayList<RefreshCollectionVo> getUpdatedCollectionList() {

		return updatedCollectionObj;
	}

	public void setDeletedCollectionList(ArrayList<RefreshCollectionVo> deletedCollection) {

		this.deletedCollectionObj = deletedCollection;

	}

	public ArrayList<RefreshCollectionVo> getDeletedCollectionList() {

		return deletedCollectionObj;
	}

}
