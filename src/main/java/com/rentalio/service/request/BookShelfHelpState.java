/*
 * Holds one state string, set at construction and read back with getState. There is no setter.
 */
package com.rentalio.service.request;

/**
 * The bookshelf help state of the bookshelf state call: "BookShelfTrue".
 */
public class BookShelfHelpState {

	/**
	 * Gson uses the capitalised field name State as the JSON key, so renaming this field changes
	 * the key.
	 */
	private String State;

	public BookShelfHelpState(String state) {
		this.State = state;
	}

	public String getState() {
		return State;
	}
}
