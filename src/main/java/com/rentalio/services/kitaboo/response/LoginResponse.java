/*
 * Gathers the fields of a login answer one setter at a time, then turns them into a UserVO with
 * getUserVoFromResponse. The caller sets names, email, role, client, token, credentials, partner
 * and server IDs, loginTime and a success flag. getUserVoFromResponse copies these across and adds
 * a display name, a start date and an expiry date. Calling it before the setters gives a UserVO
 * with null strings and zero numbers. The response type is fixed to LOGINREQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;


public class LoginResponse implements IServiceResponse {

	private String timestamp;
	private String firstName;
	private String lastName;
	private String emailid;
	private String roleId;
	private String roleName;
	private String roleDescription;
	private String clientId;
	private String token;
	private String userName;
	/**
	 * Held as given and copied into the UserVO by getUserVoFromResponse.
	 */
	private String password;
	private boolean isLoggedIn;
	/**
	 * Defaults to 0L and getUserVoFromResponse passes it through unchanged, so a caller that skips
	 * setLoginTime hands 0 to the UserVO.
	 */
	private long loginTime = 0L;
	private ServiceException exeption;

	private String clientAuthToken;

	private String userPartnerID;

	private long userServerID;
	private String _profilePicUrl = "";

	private long userid;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProfilePicUrl() {
		return _profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		_profilePicUrl = profilePicUrl;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	/**
	 * Starts false; only setSuccess changes it.
	 */
	private boolean isSuccess = false;

	public String getClientId() {
		return clientId;
	}

	public String getRoleId() {
		return roleId;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getEmailid() {
		return emailid;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.LOGINREQUEST;
	}

	/**
	 * Builds a new UserVO on each call, so callers can change the result without touching this
	 * response. The display name joins first and last name with one space: a first name A and last
	 * name B give "A B".
	 */
	public UserVO getUserVoFromResponse() {
		UserVO userVo = new UserVO();
		userVo.setFirstName(firstName);
		userVo.setLastName(lastName);
		userVo.setDisplayName(firstName + " " + lastName);
		userVo.setEMail(emailid);
		userVo.setClientID(clientId);
		userVo.setRoleDesc(roleDescription);
		userVo.setUserPassword(password);
		userVo.setUserID(userid);
		userVo.setUserName(userName);
		userVo.setRoleID(roleId);
		userVo.setRoleName(roleName);
		userVo.setToken(token);
		userVo.setProfilePic(_profilePicUrl);
		userVo.setLoginTime(loginTime);
		userVo.setClientAuthToken(clientAuthToken);
		// The start date comes from a single Utils.getStartDate call, and the expiry is worked out
		// from that same value by Utils.getNext30days, so both dates share one base. Each call of
		// this method fetches a new start date.
		String startDate = Utils.getStartDate();
		userVo.setStartdate(startDate);
		userVo.setUserPartnerID(userPartnerID);
		userVo.setUserServerID(userServerID);
		String futureDate = Utils.getNext30days(startDate);
		userVo.setExpiryDate(futureDate);
		return userVo;
	}

	public void setClientAuthToken(String clientAuthToken) {
		this.clientAuthToken = clientAuthToken;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmailID(String emailID) {
		this.emailid = emailID;
	}

	public void setRoleID(String roleID) {
		this.roleId = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public void setClientID(String clientID) {
		this.clientId = clientID;
	}

	public void setUserToken(String userToken) {
		this.token = userToken;
	}

	public void setSuccess(boolean flag) {
		this.isSuccess = flag;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return exeption;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.exeption = errorMessage;
	}

	public String getClientAuthToken() {
		return clientAuthToken;
	}

	public String getUserPartnerID() {
		return userPartnerID;
	}

	public void setUserPartnerID(String userPartnerID) {
		this.userPartnerID = userPartnerID;
	}

	public long getUserServerID() {
		return userServerID;
	}

	/**
	 * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setUserServerID(Long userServerID) {
		this.userServerID = userServerID;
	}

}
