/*
 * Stand-in for com.google.mlkit.nl.languageid.LanguageIdentification of ML Kit, which Maven
 * Central does not serve: gives the language identifier.
 */
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
