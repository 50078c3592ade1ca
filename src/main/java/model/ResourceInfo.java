/*
 * Holds a resource entry as strings (title, URL, description, label, path) and also a
 * media-overlay entry that pairs a paragraph id and text with an audio clip. Every field starts
 * null, and each setter stores its value as given, with no validation.
 */
package model;

public class ResourceInfo {
	private String title;
	/**
	 * The URL and path are separate strings, and neither is built from the other here.
	 */
	private String url;
	private String description;
	private String label;
	private String path;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public String getPath() {
		return path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The URL is stored unchecked; malformed or empty text is accepted.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** A media-overlay entry: the paragraph id, its text, and the audio clip that reads it. */
	private String parId;
	/**
	 * This text belongs to the media-overlay entry and is separate from description and title.
	 */
	private String text;
	private String audio;
	/**
	 * Clip bounds stay as text. Nothing here parses them or checks that start comes before end.
	 */
	private String clipStart;
	private String clipEnd;

	public String getParId() {
		return parId;
	}

	public void setParId(String parId) {
		this.parId = parId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getClipStart() {
		return clipStart;
	}

	public void setClipStart(String clipStart) {
		this.clipStart = clipStart;
	}

	public String getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(String clipEnd) {
		this.clipEnd = clipEnd;
	}
}
