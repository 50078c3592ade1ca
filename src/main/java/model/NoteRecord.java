/*
 * Holds a note as plain strings: title, text, colour, tags, status, author, creation and change
 * stamps, and owner. It also carries glossary fields. Every field starts null, and each setter
 * stores its value as given, without trimming, parsing or checking.
 */
package model;

public class NoteRecord {
	private String title;
	private String text;
	private String color;
	/**
	 * Tags are held as one string, and no splitting happens here.
	 */
	private String tags;
	private String status;
	private String author;
	/**
	 * Creation and change stamps stay as text, with no format checked. Comparing them as dates
	 * needs parsing elsewhere.
	 */
	private String created;
	private String modified;
	/**
	 * owner and author are separate fields, and neither is derived from the other.
	 */
	private String owner;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getColor() {
		return color;
	}

	public String getTags() {
		return tags;
	}

	public String getStatus() {
		return status;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreated() {
		return created;
	}

	public String getOwner() {
		return owner;
	}

	public String getModified() {
		return modified;
	}

	/**
	 * This and the setters below only assign, so passing null clears a field.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	/** A glossary entry: the term's id, its definition, translation and media. */
	private String definition;
	private String audio;
	private String video;
	/**
	 * The glossary id is a string, so a numeric id keeps any leading zeros it arrives with.
	 */
	private String glossaryId;
	private String translation;

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getGlossaryId() {
		return glossaryId;
	}

	public void setGlossaryId(String glossaryId) {
		this.glossaryId = glossaryId;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}
}
