/*
 * A read-only holder with no setters, so the fields get values only from the deserializer, and a
 * field missing from the answer stays null.
 */
package com.rentalio.services.kitaboo.response.booklistpercategorypojo;

/**
 * A book list answer as Gson reads it by field name: the response code and message, the server's time stamp and
 * the category (the server sends it as JSON text holding the category's name and its bookList).
 */
public class BooksPerCategoryVO {

	private String responseCode;
	private String responseMsg;
	private String timestamp;
	/**
	 * Kept as a string, not a nested object, so a caller that needs the category's name or
	 * bookList must parse this text again.
	 */
	private String category;

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getCategory() {
		return category;
	}
}
