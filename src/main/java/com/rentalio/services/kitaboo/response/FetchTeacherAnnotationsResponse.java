package com.rentalio.services.kitaboo.response;

import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * Response for teacher annotations. The list starts empty, set through the same setter used later.
 */
public class FetchTeacherAnnotationsResponse implements IServiceResponse {

	private ArrayList<FetchTeacherAnnotationVO> _listOfAnnotataion;

	private boolean isSuccess = false;

	public FetchTeacherAnnotationsResponse() {
		setListOfAnnotataion(new ArrayList<FetchTeacherAnnotationVO>());
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public ArrayList<FetchTeacherAnnotationVO> getListOfAnnotataion() {
		return _listOfAnnotataion;
	}

	/**
	 * When the incoming list is non-empty and is not the current list, the old list is cleared in place before the reference
	 * is swapped. Anyone still holding the old list sees it emptied. The constructor passes an
	 * empty list, so the still-null field is never cleared.
	 */
	public void setListOfAnnotataion(
			ArrayList<FetchTeacherAnnotationVO> _listOfAnnotataion) {

		if (_listOfAnnotataion.size() > 0 && this._listOfAnnotataion != _listOfAnnotataion) {
			this._listOfAnnotataion.clear();
		}

		this._listOfAnnotataion = _listOfAnnotataion;
	}

	private ServiceException _errormessage;

	@Override
	public ServiceException getErrorMessage() {
		return _errormessage;
	}

	public void setErrorMessage(ServiceException _errormessage) {
		this._errormessage = _errormessage;
	}

}
