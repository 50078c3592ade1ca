/*
 * A WebView that is set up to run a local SCORM page and to let that page call back into Java.
 * init runs from every constructor, so a view made in code and one inflated from XML get the same
 * settings and bridge. When the page calls close, ScormBridge passes the data to onPlayerClosed,
 * which posts it to the main thread before the registered OnPlayerCallback sees it. setCallBack
 * can come before or after loading, because the callback is read only when the posted task runs.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view that runs a SCORM activity through the book's kitabooscormplayer.html (the SCORM
 * run-time page). The page calls {@code ScormPlayer.close(trackingData)} when the learner closes
 * the activity (or when {@code javascript:close()} is run); the tracking data (the cmi.core values
 * as JSON) goes to the callback on the main thread.
 */
public class ScormPlayer extends WebView {

    /** The name the run-time page calls this player by. */
    public static final String JS_INTERFACE_NAME = "ScormPlayer";

    public interface OnPlayerCallback {
        void onClose(String tracking_data);
    }

    private OnPlayerCallback callBack;
    /**
     * Tied to the main looper, so posted tasks run on the UI thread whatever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScormPlayer(Context context) {
        super(context);
        init();
    }

    public ScormPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScormPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        setWebViewClient(new WebViewClient());
        // The page finds the bridge by this name, so changing it breaks the page's close call.
        addJavascriptInterface(new ScormBridge(), JS_INTERFACE_NAME);
    }

    public void setCallBack(OnPlayerCallback callBack) {
        this.callBack = callBack;
    }

    public OnPlayerCallback getCallBack() {
        return callBack;
    }

    /**
     * Hands the tracking data the page reports on close to the callback.
     */
    public void onPlayerClosed(final String trackingData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onClose(trackingData);
                }
            }
        });
    }

    private class ScormBridge {
        @JavascriptInterface
        public void close(String trackingData) {
            onPlayerClosed(trackingData);
        }
    }
}
