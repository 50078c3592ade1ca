/*
 * Wraps a single User, given at construction and never replaced, as the whole request body.
 */
package com.rentalio.service.request;

/**
 * Body of the save-bookshelf-state call: {"user": {...}}.
 */
public class BookShelfStateRequestModel {

	private User user;

	public BookShelfStateRequestModel(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
