/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Play services
 * auth, which Maven Central does not serve (sign-in stand-in). It signs nobody in, so signing out
 * has nothing to undo.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Nobody is signed in with this stand-in: the sign-out succeeds at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
