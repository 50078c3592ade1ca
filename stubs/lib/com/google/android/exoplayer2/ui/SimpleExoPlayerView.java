// Stands in for com.google.android.exoplayer2.ui.SimpleExoPlayerView, which the served ExoPlayer
// 2.14.2 no longer has; it is the PlayerView of that release.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class SimpleExoPlayerView extends PlayerView {

	public SimpleExoPlayerView(Context context) {
		super(context);
	}

	public SimpleExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
