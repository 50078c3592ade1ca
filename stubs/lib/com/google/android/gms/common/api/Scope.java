/*
 * Stand-in for com.google.android.gms.common.api.Scope of Google Play services, which Maven
 * Central does not serve (sign-in stand-in): an OAuth scope asked for at sign-in.
 */
package com.google.android.gms.common.api;

/**
 * No equals is defined, so two Scopes with the same URI are unequal here, unlike Play services.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
