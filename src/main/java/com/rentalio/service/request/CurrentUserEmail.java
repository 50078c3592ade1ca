/*
 * Holds the user's e-mail in a field called name, set once at construction.
 */
package com.rentalio.service.request;

/**
 * The signed-in user's e-mail in the bookshelf state call.
 */
public class CurrentUserEmail {

	private String name;

	public CurrentUserEmail(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
