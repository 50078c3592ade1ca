/*
 * Static entry to JsEngine's package-private constructor; create and createEngine are the same
 * call, and each builds a new engine.
 */
package com.rentalio.epubreader;

import android.webkit.WebView;

/**
 * Makes the JsEngine that drives the page script of a reader WebView.
 */
public final class WebEngineFactory {

    private WebEngineFactory() {
    }

    public static JsEngine create(WebView webView) {
        return new JsEngine(webView);
    }

    public static JsEngine createEngine(WebView webView) {
        return create(webView);
    }
}
