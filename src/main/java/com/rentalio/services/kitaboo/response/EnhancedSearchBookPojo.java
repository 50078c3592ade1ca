/*
 * Nested classes for the search hits within one book: a wrapper around Hits, the hit total, and
 * each hit's page data and highlighted text. No field carries @SerializedName, so each binds to a
 * JSON key with exactly its own name. Hits holds only the total; a list of Hit is kept apart from
 * it, by EnhancedSearchBookResponse.
 */
package com.rentalio.services.kitaboo.response;

import java.util.List;

/**
 * The places in one book where the searched text was found: per hit its page (_source) and the
 * matching text (highlight.textData).
 */
public class EnhancedSearchBookPojo {

	public static class EnhancedSearchResultBooks {
		private Hits hits;

		public Hits getHits() {
			return hits;
		}

		public void setHits(Hits hits) {
			this.hits = hits;
		}
	}

	public static class Hits {
		/**
		 * An int, so a reply without a total reads as 0.
		 */
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}

	public static class Hit {
		private Source source;
		private Highlight highlight;

		public Source getSource() {
			return source;
		}

		public void setSource(Source source) {
			this.source = source;
		}

		public Highlight getHighlight() {
			return highlight;
		}

		public void setHighlight(Highlight highlight) {
			this.highlight = highlight;
		}
	}

	public static class Source {
		private String toctitle;
		/**
		 * An Integer, so a page without foliono leaves null rather than 0.
		 */
		private Integer foliono;
		private String pagename;
		private String pagenoindex;

		public String getToctitle() {
			return toctitle;
		}

		public void setToctitle(String toctitle) {
			this.toctitle = toctitle;
		}

		public Integer getFoliono() {
			return foliono;
		}

		public void setFoliono(Integer foliono) {
			this.foliono = foliono;
		}

		public String getPagename() {
			return pagename;
		}

		public void setPagename(String pagename) {
			this.pagename = pagename;
		}

		public String getPagenoindex() {
			return pagenoindex;
		}

		public void setPagenoindex(String pagenoindex) {
			this.pagenoindex = pagenoindex;
		}
	}

	public static class Highlight {
		/**
		 * Each entry is one piece of matching text; a hit can carry several.
		 */
		private List<String> textData;

		public List<String> getTextData() {
			return textData;
		}

		public void setTextData(List<String> textData) {
			this.textData = textData;
		}
	}
}
