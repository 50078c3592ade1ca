/*
 * Holds the user data returned by account registration, along with a success flag and an error,
 * under the REGISTRATIONREQUEST type. Setters fill the fields one by one. getUserVoFromResponse
 * then copies them all into a new UserVO, which is how the session data leaves this class. Until a
 * setter overrides them, roleName is "LEARNER", the profile picture URL is empty, loginTime is 0,
 * and the other strings are null.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class RegistrationServiceResponse implements IServiceResponse {
	private ServiceException _erroeMessage;
	private boolean isSucces;
	private String firstName;
	private String lastName;
	private String email;
	private String userName;
	private String password;

	private String roleDescription;
	private long userid;
	private String roleId;
	private String roleName;
	private String token;
	/**
	 * clientId and mClientAuthToken have setters but no getters, so their values reach a caller
	 * only through getUserVoFromResponse.
	 */
	private String clientId;
	private String accessCode;
	private String _profilePicUrl;
	/**
	 * Kept separate from token, which setUserToken fills; both are copied into the UserVO under
	 * different setters.
	 */
	private String mClientAuthToken;
	private long loginTime;
	private String userPartnerID;
	private long userServerID;

	public RegistrationServiceResponse() {
		// The defaults below apply until the matching setters run. Fields not named here keep Java
		// defaults, which are null for strings and 0 for longs.
		this.isSucces = false;
		roleName = "LEARNER";
		_profilePicUrl = "";
		loginTime = 0;

	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public void setClientID(String clientId) {

		this.clientId = clientId;
	}

	public void setUserToken(String token) {

		this.token = token;

	}

	public String getUserToken() {

		return token;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {

		return Constants.SERVICETYPES.REGISTRATIONREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSucces;
	}

	public void setSuccess(boolean success) {
		this.isSucces = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(
			ServiceException addExpBookServiceErrormsg) {
		this._erroeMessage = addExpBookServiceErrormsg;
	}



	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * The setter is named setRoleID while the getter is getRoleId; both use the roleId field.
	 */
	public void setRoleID(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProfilePicUrl() {

		return _profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this._profilePicUrl = profilePicUrl;

	}

	public void setClientAuthToken(String mClientAuthToken) {
		this.mClientAuthToken = mClientAuthToken;

	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;

	}

	public long getLoginTime() {

		return loginTime;
	}

	/**
	 * Method to return UserVO from the account creation reponse.
	 * 
	 */
	public UserVO getUserVoFromResponse() {
		// A new UserVO is built on each call, so every call reflects the values set on this
		// response at that moment.
		UserVO mUserVO = new UserVO();

		mUserVO.setFirstName(this.firstName);
		mUserVO.setLastName(this.lastName);
		// The names are joined with one space, so firstName "Ann" and lastName "Lee" give "Ann
		// Lee". A null part is written as the text "null", so a null lastName gives "Ann null".
		mUserVO.setDisplayName(this.firstName + " " + this.lastName);
		mUserVO.setEMail(this.email);
		mUserVO.setClientID(this.clientId);
		mUserVO.setRoleDesc(this.roleDescription);
		// The password held on this response is copied as well, through setUserPassword.
		mUserVO.setUserPassword(this.password);
		mUserVO.setUserID(this.userid);
		mUserVO.setUserName(this.userName);
		mUserVO.setRoleID(this.roleId);
		mUserVO.setRoleName(this.roleName);
		mUserVO.setToken(this.token);
		mUserVO.setProfilePic(this._profilePicUrl);
		// loginTime is copied as is, so it is 0 unless setLoginTime ran.
		mUserVO.setLoginTime(this.loginTime);
		mUserVO.setClientAuthToken(this.mClientAuthToken);
		mUserVO.setUserPartnerID(this.userPartnerID);
		mUserVO.setUserServerID(this.userServerID);

		return mUserVO;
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

	public void setUserServerID(long userServerID) {
		this.userServerID = userServerID;
	}

}
