/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Firebase, which Maven Central
 * does not serve. The app only declares a field of this type; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }
}
