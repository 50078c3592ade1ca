/*
 * Holds one state string, fixed at construction, under the capitalised field name State that Gson
 * uses as its key.
 */
package com.rentalio.service.request;

/**
 * The reader help state of the bookshelf state call: "ReaderTrue" or "ReaderFalse".
 */
public class ReaderHelpState {

	private String State;

	public ReaderHelpState(String state) {
		this.State = state;
	}

	public String getState() {
		return State;
	}
}
