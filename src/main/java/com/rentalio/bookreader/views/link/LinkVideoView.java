/*
 * A frame that the page overlay places and sizes over a media link. It stores what the
 * HighlightDisplay contract hands it (the link item, the book, the zoom setting) and two flags
 * fixed when it is built. It has no drawing or layout logic of its own, so whatever is added to it
 * provides the content.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.KitabooFixedBook;

import display.HighlightDisplay;
import model.HighlightItem;

/**
 * LinkVideoView is the frame placed on the page over an audio or video link (the one picked from
 * the table of contents); the overlay sizes it from the link's box.
 */
public class LinkVideoView extends FrameLayout implements HighlightDisplay {

	/**
	 * Final: to change between full-screen and boxed mode, a new view must be made.
	 */
	private final boolean fullScreen;
	private final boolean mobile;
	private HighlightItem data;
	private KitabooFixedBook book;
	private boolean zoomable;
	private float zoomScale = 1f;

	/**
	 * @param context Context of the reader.
	 * @param fullScreen whether the media fills the screen instead of the link's box.
	 * @param mobile whether the device is a phone.
	 */
	public LinkVideoView(Context context, boolean fullScreen, boolean mobile) {
		super(context);
		this.fullScreen = fullScreen;
		this.mobile = mobile;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isMobile() {
		return mobile;
	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {
		this.book = book;
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	@Override
	public void setZoomScale(float scaleFactor) {
		this.zoomScale = scaleFactor;
	}

	@Override
	public void setData(HighlightItem data, boolean flag) {
		this.data = data;
	}

	@Override
	public HighlightItem getData() {
		return data;
	}
}
