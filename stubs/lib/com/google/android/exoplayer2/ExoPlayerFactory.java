// Stands in for com.google.android.exoplayer2.ExoPlayerFactory, which the served ExoPlayer 2.14.2
// no longer has; it hands on to SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

	private ExoPlayerFactory() {
	}

	public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
			TrackSelector trackSelector, LoadControl loadControl) {
		return new SimpleExoPlayer.Builder(context, renderersFactory)
				.setTrackSelector(trackSelector)
				.setLoadControl(loadControl)
				.build();
	}

	/** The DRM session manager is taken from each media source in this release. */
	public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
			TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager drmSessionManager) {
		// The drmSessionManager argument is ignored here, while ExoPlayer's own factory passed it
		// on to the player's renderers.
		return newSimpleInstance(context, renderersFactory, trackSelector, loadControl);
	}
}
