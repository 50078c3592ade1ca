package com.rentalio.commons.datamodel;

/**
 * A sentence of page text to be read aloud.
 */
public class Sentence {

	private final String sentence;

	public Sentence(String sentence) {
		this.sentence = sentence;
	}

	public String getSentence() {
		return sentence;
	}
}
