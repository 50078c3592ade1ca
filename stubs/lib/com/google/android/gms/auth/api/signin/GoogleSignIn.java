/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Play services auth,
 * which Maven Central does not serve (sign-in stand-in: it passes no check and signs nobody in).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is ignored, while Play services ties the client to it.
        return new GoogleSignInClient(options);
    }
}
