/*
 * Feeds ExoPlayer's PlayerNotificationManager the text and image of the playback notification.
 * Every value comes from the model and bitmap given at construction, whatever the player's state.
 */
package com.rentalio.bookreader.views.audiobook.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;

/**
 * What the audio book's playback notification shows: the book's title, its description and its
 * cover.
 */
public class AudioBookDescAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private final Context context;
    private final Bitmap bitmap;
    private final HDAudioBookModel model;

    public AudioBookDescAdapter(Context context, Bitmap bitmap, HDAudioBookModel model) {
        this.context = context;
        this.bitmap = bitmap;
        this.model = model;
    }

    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        // Falls back to an empty title when the model or its title is missing.
        return model != null && model.getTitle() != null ? model.getTitle() : "";
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        // No content intent, so tapping the notification starts nothing.
        return null;
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        // May be null; a missing model gives no text line.
        return model != null ? model.getDescription() : null;
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // The cover is returned at once, so the callback for loading it later goes unused.
        return bitmap;
    }
}
