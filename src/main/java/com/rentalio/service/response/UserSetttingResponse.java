/*
 * Holds the reply to a USER_SETTING_REQUEST request: the success flag, an optional
 * ServiceException, a UserSettingVO and a JSONArray of pen colours. The two payloads are set
 * independently, so one may be present without the other.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONArray;

/**
 * The answer to the user's settings and pen colours.
 */
public class UserSetttingResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	private UserSettingVO settingVO;
	/**
	 * Kept as the raw JSONArray, by reference, so later edits to that array are seen through
	 * getPenColors. The field is null until it is set.
	 */
	private JSONArray penColors;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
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

	public UserSettingVO getSettingVO() {
		return settingVO;
	}

	public void setSettingVO(UserSettingVO settingVO) {
		this.settingVO = settingVO;
	}

	public JSONArray getPenColors() {
		return penColors;
	}

	public void setPenColors(JSONArray penColors) {
		this.penColors = penColors;
	}
}
