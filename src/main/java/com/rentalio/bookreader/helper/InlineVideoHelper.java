/*
 * Keeps one static InlinePlayer for inline videos and, for each helper, the playback status, the
 * bound seek bar and time labels, and the listening view. play prepares or resumes the player and
 * starts a 500 ms main-thread loop that moves the seek bar and the progress label. pause, stop,
 * close and completion end that loop by clearing the handler. setSeekBar should come before play,
 * because the listener and the controls are read when each event fires and are skipped when null.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO.LinkType;

import java.util.Locale;

/**
 * InlineVideoHelper drives the one InlinePlayer that inline videos of a book share: it plays,
 * pauses, stops and closes it, keeps a seek bar and its time labels in step, and tells the
 * listening view about each state change. Status: 0 stopped, 1 buffering, 2 playing, 3 paused.
 */
public class InlineVideoHelper {

	public static final int STATUS_STOPPED = 0;
	public static final int STATUS_BUFFERING = 1;
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSED = 3;

	private static InlinePlayer videoInstance;

	private final Context context;
	/**
	 * Runs on the main thread, so the seek bar and labels are updated there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int status = STATUS_STOPPED;
	private SeekBar seekBar;
	private TextView progressText;
	private TextView totalText;
	private PlaybackStateListener listener;

	/** Calls of the view that shows an inline video. */
	public interface PlaybackStateListener {
		void onBuffer();

		void onChange();

		void onClose();

		void onPlay();

		void onStart();

		void onStop();
	}

	/** Calls of the view that shows an inline animation. */
	public interface PlayerStateListener extends PlaybackStateListener {
	}

	public InlineVideoHelper(Context context) {
		this.context = context;
	}

	/**
	 * The player all inline videos share; made on first use.
	 */
	public static synchronized InlinePlayer getVideoInstance(Context context) {
		// A call with a different context replaces the shared player, so from then on every helper
		// uses the newest context's player.
		if (videoInstance == null || videoInstance.getContext() != context) {
			videoInstance = new InlinePlayer(context);
		}
		return videoInstance;
	}

	public int getSTATUS() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Binds the seek bar and the two time labels, and the view told of state changes.
	 */
	public void setSeekBar(SeekBar seekBar, TextView progressText, TextView totalText, PlaybackStateListener listener) {
		this.seekBar = seekBar;
		this.progressText = progressText;
		this.totalText = totalText;
		this.listener = listener;
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					// Only the user's drags seek; progress set by the update loop also fires this
					// callback, with fromUser false, and is ignored.
					if (fromUser) {
						// Progress is in milliseconds, because onPrepared sets the bar's maximum
						// to the duration.
						getVideoInstance(context).seekTo(progress);
						showTime(progressText, progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
	}

	/**
	 * Starts (or resumes) the shared player. A paused video resumes where it stopped; else the
	 * player is prepared first and the view sees the buffering state.
	 */
	public void play(LinkType type) {
		final InlinePlayer player = getVideoInstance(context);
		// A paused player resumes without being prepared again, and the listener gets onPlay but
		// not onStart.
		if (status == STATUS_PAUSED) {
			player.start();
			status = STATUS_PLAYING;
			if (listener != null) listener.onPlay();
			updateProgress();
			return;
		}
		status = STATUS_BUFFERING;
		if (listener != null) listener.onBuffer();
		// The listener is set before start, so the prepared callback can fill in the duration and
		// switch to playing.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (seekBar != null) seekBar.setMax(mp.getDuration());
				showTime(totalText, mp.getDuration());
				player.start();
				status = STATUS_PLAYING;
				if (listener != null) {
					listener.onStart();
					listener.onPlay();
				}
				updateProgress();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reaching the end resets the bar and the progress label to zero, as stop does.
				stop();
			}
		});
		player.start();
	}

	public void pause() {
		InlinePlayer player = getVideoInstance(context);
		if (player.canPause()) {
			player.pause();
		}
		status = STATUS_PAUSED;
		// Ends the update loop, so the bar stays where playback paused.
		handler.removeCallbacksAndMessages(null);
		if (listener != null) listener.onChange();
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		getVideoInstance(context).stopPlayback();
		status = STATUS_STOPPED;
		// Unlike close, stop puts the bar and the progress label back to zero.
		if (seekBar != null) seekBar.setProgress(0);
		showTime(progressText, 0);
		if (listener != null) listener.onStop();
	}

	public void close() {
		handler.removeCallbacksAndMessages(null);
		getVideoInstance(context).stopPlayback();
		status = STATUS_STOPPED;
		if (listener != null) listener.onClose();
	}

	private void updateProgress() {
		// The handler is cleared first, so at most one tick is ever pending, even when play runs
		// twice.
		handler.removeCallbacksAndMessages(null);
		// The loop ends by itself once the status leaves playing.
		if (status != STATUS_PLAYING) {
			return;
		}
		int position = getVideoInstance(context).getCurrentPosition();
		if (seekBar != null) seekBar.setProgress(position);
		showTime(progressText, position);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateProgress();
			}
		}, 500);
	}

	private static void showTime(TextView view, int millis) {
		if (view == null) {
			return;
		}
		// For example, 125000 ms gives 125 s and shows 02:05; minutes are not capped, so 6000 s
		// shows 100:00.
		int seconds = millis / 1000;
		view.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
	}
}
