/*
 * Builds a full-screen WebView in code and loads the page from the intent's extras. The view is
 * kept until the activity is destroyed, and back walks the page history before leaving.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The single sign-on page (an outside sign-in service): shows the page named by the "path" extra in a web
 * view. A plain stand-in for the service's sign-in: it hands no token back, so no sign-in passes through it;
 * back closes it and the user is on the sign-in screen again.
 */
public class WebViewlogin extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Both extras are optional: without a bundle the orientation stays free and path is empty.
        // The key is spelled isOriantationLocked, so the sender must use that exact spelling.
        boolean isOrientationLocked = extras != null && extras.getBoolean("isOriantationLocked", false);
        String path = extras != null ? extras.getString("path", "") : "";
        if (isOrientationLocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(path);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy and the field is cleared, so onBackPressed
        // can no longer reach it.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
