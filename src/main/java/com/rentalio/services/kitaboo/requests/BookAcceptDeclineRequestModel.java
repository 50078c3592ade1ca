/*
 * A Gson model that wraps a User under the JSON key "user", which serialises as {"user": ...}. Its
 * toString labels the output BookShelfStateRequest.
 */
package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class BookAcceptDeclineRequestModel {


	public BookAcceptDeclineRequestModel(User user) {
		super();
		this.user = user;
	}

	@SerializedName("user")
	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
	
	@Override
	public String toString() {
		return "BookShelfStateRequest{"+
				"user = '" + user + '\'' +
				"}";
	}
}
