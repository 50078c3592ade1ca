/*
 * Second step of the page-count chain: when the handler runs it, it schedules the width query on
 * the fragment's dummy web view one second later.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.View;

class DelayedWebViewCheck implements Runnable {
    final PageCountTask task;

    DelayedWebViewCheck(PageCountTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        View webView = this.task.fragment.dummyWebView;
        if (webView != null) {
            webView.postDelayed(new WebViewWidthQuery(this), 1000);
        }
    }
}
