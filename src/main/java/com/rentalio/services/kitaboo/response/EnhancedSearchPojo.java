/*
 * Gson targets for the reply of the enhanced search. Fields have getters only, so Gson fills them
 * through reflection and the app never sets them. @SerializedName maps the keys "_id", "_type" and
 * "_source", and every other field binds to the JSON key of its own name.
 */
package com.rentalio.services.kitaboo.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shape of the enhanced (full text) search over the books: {"hits":{"total":..,"hits":[{"_id":..,
 * "_type":..,"_source":{..},"highlight":{..}}]}}.
 */
public class EnhancedSearchPojo {

	public static class SearchResult {
		private Hits hits;

		public Hits getHits() {
			return hits;
		}
	}

	public static class Hits {
		/**
		 * A Long, so a missing total stays null instead of 0.
		 */
		private Long total;
		private List<Hit> hits;

		public Long getTotal() {
			return total;
		}

		public List<Hit> getHits() {
			return hits;
		}
	}

	public static class Hit {
		@SerializedName("_id")
		private String id;
		@SerializedName("_type")
		private String type;
		@SerializedName("_source")
		private Source source;
		private Highlight highlight;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public Source getSource() {
			return source;
		}

		public Highlight getHighlight() {
			return highlight;
		}
	}

	public static class Source {
		private String bookTitle;
		private String bookThumbnail;
		private String description;
		private String category;
		private String categoryId;
		private String author;
		private String publicationDate;
		/**
		 * An int, so a missing page count reads as 0.
		 */
		private int pages;

		public String getBookTitle() {
			return bookTitle;
		}

		public String getBookThumbnail() {
			return bookThumbnail;
		}

		public String getDescription() {
			return description;
		}

		public String getCategory() {
			return category;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getAuthor() {
			return author;
		}

		public String getPublicationDate() {
			return publicationDate;
		}

		public int getPages() {
			return pages;
		}
	}

	public static class Highlight {
		/**
		 * The highlighted book ids, held as a list of strings.
		 */
		private List<String> bookId;

		public List<String> getBookId() {
			return bookId;
		}
	}
}
