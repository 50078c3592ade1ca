/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions of Google Play services
 * auth, which Maven Central does not serve (sign-in stand-in): what a Google sign-in would ask for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<Scope>());

    private final boolean emailRequested;
    private final List<Scope> scopes;

    private GoogleSignInOptions(boolean emailRequested, List<Scope> scopes) {
        this.emailRequested = emailRequested;
        this.scopes = Collections.unmodifiableList(scopes);
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private boolean emailRequested;
        private String idTokenClientId;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
            scopes.addAll(options.scopes);
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            Collections.addAll(scopes, more);
            return this;
        }

        public GoogleSignInOptions build() {
            // The ID token client ID is dropped here, and requestEmail adds no email scope, unlike
            // Play services, so getScopes never lists email.
            return new GoogleSignInOptions(emailRequested, new ArrayList<>(scopes));
        }
    }
}
