/*
 * Lists the kinds of element a page can hold, each tied to a text label that toString returns.
 * Labels do not simply follow constant names: WEB_ADDRESSES is "web links", INTERACTIVE is
 * "Interactive" and ZOOMIMAGE is "imagezoom". Code matching incoming text must therefore compare
 * against toString(), not name() or valueOf.
 */
package model;

public enum ElementType {
	GLOSSARY("glossary"), INTERNAL("internal"), WEB_ADDRESSES("web links"), RESOURCE(
			"resource"), IMAGE("image"), VIDEO("video"), ACTIVITY("activity"), TOC(
			"toc"), ANIMATIONS("animations"), DOCUMENTS("documents"), HTML_WRAP(
			"htmlwrap"), KITABOO_WIDGET("kitaboowidget"), PDF("pdf"), MULTIPLE_LINK(
			"multiplelink"), AUDIO("audio"), AUDIO_SP("audio_icon_sp"), COMMENTS(
			"comments"), INPUT("input"), BUTTON("button"), RADIOBUTTON(
			"radiobutton"), CHECKBOX("checkbox"), LINK("link"), QAACTIVITY(
			"qaactivity"), AUDIO_SYNC("audiosync"), ACTIVITY_INJECTION(
			"activityInjection"), INTERACTIVE("Interactive"), HIGHLIGHT(
			"Highligh"), SLIDESHOW("slideshow"), YOUTUBESTREAMING(
			"youtube_video"), KALTURASTREAMING("kaltura_video"), PRINT("print"), SURVEY(
			"survey"), NONE("none"), EXTERNAL_IMAGE("external_image"), EXTERNAL_AUDIO(
			"external_audio"), EXTERNAL_VIDEO("external_video"), EXTERNAL_WEB_LINK(
			"external_web_link"), ZOOMIMAGE("imagezoom"), JUMP_TO_BOOK(
			"jumptobook"), EXTERNAL_DOCUMENTS("external_documents"), EXTERNAL_HTML_WRAP(
			"external_htmlwrap"), STANDALONE_INSTRUCTION(
			"standalone_instruction"), VIMEO_VIDEO("vimeo_video"),;

	private String label;

	ElementType(String label) {
		this.label = label;
	}

	/**
	 * Returning the label means string concatenation and logging show the label, not the constant
	 * name.
	 */
	@Override
	public String toString() {
		return label;
	}
}
