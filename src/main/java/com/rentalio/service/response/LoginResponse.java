/*
 * Collects what a LOGINREQUEST reply gives back: the success flag, an optional ServiceException,
 * and the user's identity, role and token values. Every field is a plain value with its own
 * setter. The class neither checks the values nor ties them to the success flag, so a failed login
 * still holds whatever values the builder chose to set.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * The answer to a sign-in: the user, the role and the tokens.
 */
public class LoginResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;
	/**
	 * An int that defaults to 0 when never set, so a 0 here cannot be told apart from a missing
	 * id.
	 */
	private int userid;
	private String userName;
	private String profilePicUrl;
	private String firstName;
	private String lastName;
	private String emailID;
	/**
	 * One of two separate token strings. clientAuthToken and userToken are stored independently,
	 * and neither setter touches the other.
	 */
	private String clientAuthToken;
	/**
	 * The role id is kept as a String, not a number, so any comparison on it is a text comparison.
	 */
	private String roleID;
	private String roleName;
	private String roleDescription;
	/**
	 * Null until setClientID runs, like every String field in this class.
	 */
	private String clientID;
	private String userToken;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.LOGINREQUEST;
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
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

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getClientAuthToken() {
		return clientAuthToken;
	}

	public void setClientAuthToken(String clientAuthToken) {
		this.clientAuthToken = clientAuthToken;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
