package com.rentalio.service.request;

/**
 * One state of the bookshelf state call, for example "BookShelfTrue" or "ReaderFalse".
 */
public class User1 {

	private String State;

	public User1(String state) {
		this.State = state;
	}

	public String getState() {
		return State;
	}
}
