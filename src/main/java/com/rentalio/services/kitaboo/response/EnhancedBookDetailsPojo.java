/*
 * Two nested classes mirror the JSON nesting, so each entry's id is read as getBook().getId().
 */
package com.rentalio.services.kitaboo.response;

/**
 * One entry of the book details list of the enhanced search: {"book":{"id":..}}.
 */
public class EnhancedBookDetailsPojo {

	public static class Book {
		private Book__1 book;

		public Book__1 getBook() {
			return book;
		}

		public void setBook(Book__1 book) {
			this.book = book;
		}
	}

	public static class Book__1 {
		/**
		 * An Integer, so a missing id stays null instead of 0.
		 */
		private Integer id;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}
	}
}
