/*
 * Third step of the chain: reads the dummy web view's JavaScript window.innerWidth and passes the
 * string result to WidthCallback.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

class WebViewWidthQuery implements Runnable {
    final DelayedWebViewCheck check;

    WebViewWidthQuery(DelayedWebViewCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        WebView webView = this.check.task.fragment.dummyWebView;
        // The web view may be gone by the time the one-second delay ends, so it is checked again
        // here.
        if (webView == null) return;
        webView.evaluateJavascript("window.innerWidth", new WidthCallback(this));
    }
}
