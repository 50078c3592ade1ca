package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * This class is response for BookListService
 *
 */
public class BookListServiceResponse implements IServiceResponse {
	/**
	 * Null until setUserBooksVo is called, so callers must handle a null list.
	 */
	private ArrayList<IBook> arrBooksVo;
	private ServiceException _errorMessage;
	private boolean _isSuccess = false;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.BOOKLISTREQUEST;
	}

	/**
	 * This method will get arraylist of bookVo on custom return type
	 */
	public ArrayList<IBook> getUserBooksVo() {
		return arrBooksVo;
	}

	/**
	 * This method will set arraylist of bookVo on custom return type
	 * 
	 * @param pArrBooksVo
	 */
	public void setUserBooksVo(ArrayList<IBook> pArrBooksVo) {
		this.arrBooksVo = pArrBooksVo;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean pIsSuccess) {
		_isSuccess = pIsSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException pErrorMessage) {
		_errorMessage = pErrorMessage;

	}

}
