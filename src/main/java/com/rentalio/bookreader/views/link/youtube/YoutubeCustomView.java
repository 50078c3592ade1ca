/*
 * A FrameLayout with no added behaviour; the two constructors allow it to be made in code or
 * inflated from XML.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * YoutubeCustomView is the frame on the page that holds a YouTube link's player.
 */
public class YoutubeCustomView extends FrameLayout {

	public YoutubeCustomView(Context context) {
		super(context);
	}

	public YoutubeCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
