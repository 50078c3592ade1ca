// Stands in for com.google.android.exoplayer2.source.ExtractorMediaSource, which the served
// ExoPlayer 2.14.2 no longer has; it plays through a ProgressiveMediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class ExtractorMediaSource extends CompositeMediaSource<Void> {

	/** Listener of load errors (not called in this release). */
	public interface EventListener {
		void onLoadError(IOException error);
	}

	public static final class Factory {
		private final DataSource.Factory dataSourceFactory;
		private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

		public Factory(DataSource.Factory dataSourceFactory) {
			this.dataSourceFactory = dataSourceFactory;
		}

		public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
			this.extractorsFactory = extractorsFactory;
			return this;
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
		}
	}

	private final ProgressiveMediaSource progressiveMediaSource;

	public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
			@Nullable Handler eventHandler, @Nullable EventListener eventListener) {
		// eventHandler and eventListener are ignored here, while ExoPlayer's own
		// ExtractorMediaSource reported load errors to that listener through that handler.
		progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
				.createMediaSource(uri);
	}

	@Override
	public MediaItem getMediaItem() {
		return progressiveMediaSource.getMediaItem();
	}

	@Override
	protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
		super.prepareSourceInternal(mediaTransferListener);
		prepareChildSource(null, progressiveMediaSource);
	}

	@Override
	protected void onChildSourceInfoRefreshed(Void id, MediaSource mediaSource, Timeline timeline) {
		refreshSourceInfo(timeline);
	}

	@Override
	public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
		return progressiveMediaSource.createPeriod(id, allocator, startPositionUs);
	}

	@Override
	public void releasePeriod(MediaPeriod mediaPeriod) {
		progressiveMediaSource.releasePeriod(mediaPeriod);
	}
}
