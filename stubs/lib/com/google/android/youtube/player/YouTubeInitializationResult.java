/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
 * Android Player API, which is not on Maven Central (plain stand-in): why the YouTube player could
 * not start, with a dialog that tells the user.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING("The YouTube app is not installed on this device.");

    private final String message;

    YouTubeInitializationResult(String message) {
        this.message = message;
    }

    /** A dialog that tells the user the YouTube service is missing. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // requestCode is unused; the YouTube API's dialog uses it to offer the app's install or
        // update.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
