/*
 * Does not implement IServiceResponse. Its public fields mirror the JSON shape in the class
 * comment, field for field.
 */
package com.rentalio.services.kitaboo.response;

import java.util.List;

/**
 * Whether an access code maps to several books ({"status":..,"messages":..,"booklist":[{"isbn":..,"title":..}]}):
 * status 200 with the books to pick from, 500 when the code is not a duplicate one.
 */
public class DuplicateAccessCodeResponse {

	public int status;
	public String messages;
	public List<Book> booklist;

	/** One book an access code can be redeemed for. */
	public static class Book {
		public String isbn;
		public String title;
	}
}
