/*
 * Plain classes that Gson fills by reflection from the search JSON. SearchResult holds Hits, Hits
 * holds the total and a list of Hit, and each Hit holds its Source and Highlight. The fields have
 * getters only, so the values come solely from parsing.
 */
package com.rentalio.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shape of a book search result: {"hits":{"total":..,"hits":[{"_id":..,"_type":..,
 * "_source":{..},"highlight":{..}}]}}.
 */
public class ElasticSearchPojo {

	public static class SearchResult {
		private Hits hits;

		public Hits getHits() {
			return hits;
		}
	}

	public static class Hits {
		/**
		 * A Long rather than a long, so it stays null, not 0, when the JSON has no total. Unboxing
		 * it without a check can throw.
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
		/**
		 * SerializedName maps the JSON keys that start with an underscore to plain Java field
		 * names. Without it these three fields would stay null.
		 */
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
		/**
		 * Plain ints, so count and pages read as 0 when the JSON lacks them. A missing value can't
		 * be told apart from a real zero.
		 */
		private int count;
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

		public int getCount() {
			return count;
		}

		public int getPages() {
			return pages;
		}
	}

	public static class Highlight {
		/**
		 * Both lists are null when the hit's highlight has no such key, so callers must check
		 * before indexing into them.
		 */
		private List<String> bookId;
		private List<String> bookTitle;

		public List<String> getBookId() {
			return bookId;
		}

		public List<String> getBookTitle() {
			return bookTitle;
		}
	}
}
