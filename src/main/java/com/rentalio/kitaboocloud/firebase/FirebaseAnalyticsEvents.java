/*
 * A single shared instance, reached through INSTANCE because the constructor is private, writes
 * each event to the Android log at info level under one tag. Nothing else is done with the event
 * name or its bundle.
 */
package com.rentalio.kitaboocloud.firebase;

import android.os.Bundle;
import android.util.Log;

/**
 * The bookshelf's usage events (sign-out, password change, language change ...). The analytics
 * service these events were meant for is not part of this build, so the events are written to
 * the log only.
 */
public class FirebaseAnalyticsEvents {

    public static final FirebaseAnalyticsEvents INSTANCE = new FirebaseAnalyticsEvents();

    private static final String TAG = "AnalyticsEvents";

    private FirebaseAnalyticsEvents() {
    }

    /** An event with its parameters. */
    public void sendFirebaseEvents(String eventName, Bundle params) {
        // A null bundle logs just the name; otherwise the Bundle's toString is added after a
        // space.
        Log.i(TAG, eventName + (params != null ? " " + params : ""));
    }

    /** An event without parameters. */
    public void sendFireBaseNAEvents(String eventName) {
        Log.i(TAG, eventName);
    }
}
