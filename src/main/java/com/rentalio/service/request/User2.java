package com.rentalio.service.request;

/**
 * One state of the bookshelf state call, for example "BookShelfTrue" or "ReaderFalse".
 */
public class User2 {

	private String State;

	public User2(String state) {
		this.State = state;
	}

	public String getState() {
		return State;
	}
}
