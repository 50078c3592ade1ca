/*
 * Gson model that groups a bookshelf help-state model, a reader help-state model, the current user
 * email model and a privacy-policy flag, each written under the JSON key named in its
 * SerializedName annotation.
 */
package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class User
{
    @SerializedName("user1")
    private BookShelfHelpStateModel user1;

    @SerializedName("user2")
    private ReaderHelpStateModel user2;

	/**
	 * Defaults to an empty string, which is the value the three-argument constructor leaves in
	 * place.
	 */
	@SerializedName("privacyPolicyAccepted")
	private String privacyPolicyAccepted = "";

	@SerializedName("currentUserEmail")
	private CurrentUserEmailModel currentUserEmail;


	public User(BookShelfHelpStateModel user1, ReaderHelpStateModel user2,CurrentUserEmailModel currentUserEmail) {
		this.user1 = user1;
		this.user2 = user2;
		this.currentUserEmail = currentUserEmail;
	}

	public User(BookShelfHelpStateModel user1, ReaderHelpStateModel user2,CurrentUserEmailModel currentUserEmail,String privacyPolicyAccepted)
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

	public void setUser1(BookShelfHelpStateModel user1)
	{
		this.user1 = user1;
	}

	public BookShelfHelpStateModel getUser1()
	{
		return user1;
	}

	public void setUser2(ReaderHelpStateModel user2)
	{
		this.user2 = user2;
	}

	public ReaderHelpStateModel getUser2()
	{
		return user2;
	}

	public void setCurrentUserEmail(CurrentUserEmailModel currentUserEmail) {
		this.currentUserEmail = currentUserEmail;
	}

	public CurrentUserEmailModel getCurrentUserEmail() {
		return currentUserEmail;
	}

	/**
	 * Lists user1, user2 and currentUserEmail only; privacyPolicyAccepted does not appear in this
	 * text.
	 */
	@Override
	public String toString() {
		return "{" +
				"user1'" + user1 + ':' +
				",user2'" + user2 + ':' +
				",currentUserEmail'" + currentUserEmail + ':' +
				"}";
	}
}
