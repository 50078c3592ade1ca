/*
 * Describes one overlay item drawn on a page, such as a link icon or a highlight or note marker.
 * It carries its position, size, colour and icon URL, the link type and id it belongs to, and
 * whether it is flexible or inline.
 */
package com.rentalio.database.interfaces;

import com.rentalio.database.datamodel.LinkVO;

/**
 * Something drawn over a page at a position: a link icon or a highlight/note marker.
 */
public interface IDrawableVO {

	public float getX();

	public void setX(float x);

	public float getY();

	public void setY(float y);

	public int getWidth();

	public void setWidth(int width);

	public int getHeight();

	public void setHeight(int height);

	public void setColor(String color);

	public String getColor();

	public LinkVO.LinkType getType();

	public long getLinkID();

	public String getIconUrl();

	public void setIconUrl(String iconUrl);

	public boolean isFlexible();

	public boolean isInline();
}
