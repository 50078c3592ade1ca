/*
 * Starts the page-count chain that measures the fragment's dummy web view and updates page
 * numbers. The pageMap is carried along for the final callback. run builds a Handler on the
 * calling thread's Looper, so it must run on a thread that has one.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.os.Handler;

import java.util.LinkedHashMap;

class PageCountTask implements Runnable {
    final ReflowablePlayerFragment fragment;
    final LinkedHashMap pageMap;

    PageCountTask(ReflowablePlayerFragment fragment, LinkedHashMap pageMap) {
        this.fragment = fragment;
        this.pageMap = pageMap;
    }

    @Override
    public void run() {
        Handler handler = new Handler();
        handler.post(new DelayedWebViewCheck(this));

    }
}
