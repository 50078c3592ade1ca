package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class User
{
    @SerializedName("user1")
    private UserModel1 user1;

    @SerializedName("user2")
    private UserModels2 user2;

	@SerializedName("privacyPolicyAccepted")
	private String privacyPolicyAccepted = "";

	@SerializedName("currentUserEmail")
	private CurrentUserEmailModel currentUserEmail;


	public User(UserModel1 user1, UserModels2 user2,CurrentUserEmailModel currentUserEmail) {
		this.user1 = user1;
		this.user2 = user2;
		this.currentUserEmail = currentUserEmail;
	}

	public User(UserModel1 user1, UserModels2 user2,CurrentUserEmailModel currentUserEmail,String privacyPolicyAccepted)
	{
		this.user1 = user1;
		this.user2 = user2;
		this.privacyPolicyAccepted = privacyPolicyAccepted;
		this.currentUserEmail = currentUserEmail;
	}

	public void setPrivacyPolicyAccepted(String privacyPolicyAccepted)
	{
		this.privacyPolicyAccepted = privacyPolicyAccepted;
	}

	public String getPrivacyPolicyAccepted()
	{
		return privacyPolicyAccepted;
	}

	public void setUser1(UserModel1 user1)
	{
		this.user1 = user1;
	}

	public UserModel1 getUser1()
	{
		return user1;
	}

	public void setUser2(UserModels2 user2)
	{
		this.user2 = user2;
	}

	public UserModels2 getUser2()
	{
		return user2;
	}

	public void setCurrentUserEmail(CurrentUserEmailModel currentUserEmail) {
		this.currentUserEmail = currentUserEmail;
	}

	public CurrentUserEmailModel getCurrentUserEmail() {
		return currentUserEmail;
	}

	@Override
	public String toString() {
		return "{" +
				"user1'" + user1 + ':' +
				",user2'" + user2 + ':' +
				",currentUserEmail'" + currentUserEmail + ':' +
				"}";
	}
}
