/*
 * Holds one page-list entry as three strings: src, text and value.
 */
package com.rentalio.customui.toc;

/**
 * An entry of a reflowable or fixed EPUB's page list (thumbnails): the page file it opens (src),
 * its label and its value (the page's position).
 */
public class ThumbListVO {

	private String src;
	private String text;
	/**
	 * The value is kept as text, not as a number.
	 */
	private String value;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
