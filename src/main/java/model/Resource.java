package model;

/**
 * A resource listed in a book's resource.xml (or its database copy): its type, caption and the
 * file it links to.
 */
public class Resource {

	private String type;
	private String caption;
	private String href;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
