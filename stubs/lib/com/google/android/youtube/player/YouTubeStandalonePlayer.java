/*
 * Stand-in for com.google.android.youtube.player.YouTubeStandalonePlayer of the YouTube Android
 * Player API, which is not on Maven Central (plain stand-in). It builds the intent that asks the
 * YouTube app to play a video or a playlist; where that app is missing, nothing answers it.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private static final String ACTION = "com.google.android.youtube.api.StandalonePlayerActivity.START";
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return intent(activity, developerKey, autoplay, lightboxMode)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis);
    }

    public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId,
                                              int startIndex, int timeMillis, boolean autoplay,
                                              boolean lightboxMode) {
        return intent(activity, developerKey, autoplay, lightboxMode)
                .putExtra("playlist_id", playlistId)
                .putExtra("current_index", startIndex)
                .putExtra("start_time_millis", timeMillis);
    }

    private static Intent intent(Activity activity, String developerKey, boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION)
                .setPackage(YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putExtra("app_package", activity.getPackageName())
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }
}
