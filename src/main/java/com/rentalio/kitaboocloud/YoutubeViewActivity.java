/*
 * Every path ends in finishWithResult, which returns RESULT_OK with bookID and classID copied from
 * the starting intent. The caller therefore learns which book it was, but not whether playback
 * happened.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.commons.utils.Utils;

/**
 * Plays the YouTube video of a video book ("VideoID") in the YouTube player and returns to the
 * bookshelf with the book's id when it ends.
 */
public class YoutubeViewActivity extends Activity {

    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_ERROR_DIALOG = 2;

    private long bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("VideoID");
        // Defaults to 0 when the extra is missing.
        bookId = getIntent().getLongExtra("bookID", 0);
        // A blank id skips the player and returns at once.
        if (videoId == null || videoId.trim().isEmpty()) {
            finishWithResult();
            return;
        }
        // The trimmed id starts at 0 ms, with autoplay on and lightbox mode off.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(this,
                getResources().getString(R.string.youtubeDeveloperKey), videoId.trim(), 0, true, false);
        if (Utils.canResolveIntent(intent, this)) {
            startActivityForResult(intent, REQUEST_PLAY);
        } else {
            // When Utils.canResolveIntent refuses the intent, an error dialog is shown and the
            // activity finishes straight away.
            YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, REQUEST_ERROR_DIALOG).show();
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the player counts, finished or cancelled; other request codes are
        // ignored.
        if (requestCode == REQUEST_PLAY) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("bookID", bookId);
        result.putExtra("classID", getIntent().getStringExtra("classID"));
        setResult(RESULT_OK, result);
        finish();
    }
}
