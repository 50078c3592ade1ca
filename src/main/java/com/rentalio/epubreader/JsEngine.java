/*
 * Delivers scripts to one WebView: execute renders the command to text at once on the caller's
 * thread, then evaluates it on the main looper, posting it when called from another thread.
 */
package com.rentalio.epubreader;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Runs JsCommands in one WebView, always on the main thread (WebView calls must be made there).
 */
public class JsEngine {
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private, so code outside this package gets engines from WebEngineFactory.
     */
    JsEngine(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void execute(JsCommand command) {
        execute(command, null);
    }

    public void execute(final JsCommand command, final ValueCallback<String> callback) {
        // A null view or command is dropped without error, and the callback is never invoked.
        if (webView == null || command == null) {
            return;
        }
        final String script = command.toScript();
        // On the main thread the script goes to the WebView at once, instead of being queued
        // behind commands that other threads posted earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, callback);
                }
            });
        }
    }
}
