/*
 * Shows the page given in the "mpo_url" argument in a WebView and relays messages posted by that
 * page to the hosting activity. onAttach casts the host to MPOLayoutSizeChangeCallback, onCreate
 * reads the URL, and onViewCreated configures the WebView and loads it. After each page load,
 * PageFinishedClient injects a listener that forwards window messages as JSON to
 * JsBridge.mpogetmessage. That method turns the width/height, prev/next, jumpTo and close fields
 * into callback calls.
 */
package com.rentalio.bookreader.renderer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MPOFragment extends Fragment {
    /**
     * Assigned in onAttach; the cast throws ClassCastException if the host does not implement the
     * interface.
     */
    private MPOLayoutSizeChangeCallback callback;
    private String url;
    private WebView webView;
    private Context context;

    private void setupWebView() {
        // Exposes JsBridge to page scripts as the global "android"; the injected listener calls
        // android.mpogetmessage, so this name and that method name must match.
        webView.addJavascriptInterface(new JsBridge(), "android");

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The smallest initial scale, together with overview mode and a wide viewport, makes the
        // page zoom out to fit the view's width.
        webView.setInitialScale(1);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Sets whether the DOM storage API is enabled.
        webView.getSettings().setDomStorageEnabled(true);

        // Sets whether the database storage API is enabled.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        //Will switch between cache and network loading depending on the availability of a cache or depending on if a new cache needs to be created.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Posting puts the load on the view's UI thread, so this can be called from other threads; the
     * blank URL clears what is shown.
     */
    public void closeWebview() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("");
                }
            });
        }
    }


    /**
     * The Context overload keeps the host itself as context, while the Activity overload below
     * keeps its base context; both cast the host to the callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        callback = (MPOLayoutSizeChangeCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments url stays null, and that null is what onViewCreated loads.
            url = getArguments().getString("mpo_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web);
        // 0 is fully transparent, so whatever lies behind the view shows until the page paints.
        webView.setBackgroundColor(0);
        setupWebView();
        // The client is set before loadUrl so that onPageFinished also fires for the first load.
        webView.setWebViewClient(new PageFinishedClient());
        webView.loadUrl(url);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getBaseContext();
        callback = (MPOLayoutSizeChangeCallback) activity;
    }

    private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The first call defines a global injectscript, and the second runs it. The script
            // adds a listener on window.top that passes each message, stringified, to
            // android.mpogetmessage. This repeats on every finished load, because a new page drops
            // scripts added earlier. Both results are ignored.
            webView.evaluateJavascript("injectscript = function(){\n" +
                            "var dochead = document.head;\n" +
                            "var stringdata = \"window.top.addEventListener('message', function(event){android.mpogetmessage(JSON.stringify(event.data)); });\";\n" +
                            "var scripttag = document.createElement('script');\n" +
                            "var textdata = document.createTextNode(stringdata);\n" +
                            "scripttag.appendChild(textdata);\n" +
                            "dochead.appendChild(scripttag);\n" +
                            "\n" +
                            "return document" +
                            "}",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
            webView.evaluateJavascript("injectscript()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public void mpogetmessage(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Missing keys leave these empty, so a message with neither key reaches the close
                // branch.
                String width = "", height = "";
                if (jsonObject.has("width")) {
                    width = jsonObject.getString("width");
                }

                if (jsonObject.has("height")) {
                    height = jsonObject.getString("height");
                }

                // prev and next are checked separately, so a message with both true fires both
                // calls, prev first.
                if (jsonObject.has("prev")) {
                    if (jsonObject.getString("prev").equalsIgnoreCase("true")) {
                        if (callback != null)
                            callback.onPrevNextCall("prev");
                    }
                }
                if (jsonObject.has("next")) {
                    if (jsonObject.getString("next").equalsIgnoreCase("true")) {
                        if (callback != null)
                            callback.onPrevNextCall("next");
                    }
                }

                if (jsonObject.has("jumpTo")) {
                    String pageNo = "";
                    if (callback != null) {
                        pageNo = jsonObject.getString("jumpTo");
                    }
                    callback.onJumpToPage(pageNo);
                }

                // Examples: 100%/100% calls onLayoutSizeIncrease; 100%/300px calls
                // onLayoutSizeDecrease; 100%/100px makes no size call; width and height both
                // absent leads to the close check.
                if (width.equals("100%") && height.equals("100%")) {
                    if (callback != null)
                        callback.onLayoutSizeIncrease();
                } else if (width.equals("100%") && !height.equals("100px")) {
                    if (callback != null) {
                        // The first shrink message after launch only clears the SDKManager flag,
                        // so the callback sees shrinks from the second one on.
                        if (SDKManager.getInstance().isFirstLaunch()) {
                            SDKManager.getInstance().setFirstLaunch(false);
                        } else {
                            callback.onLayoutSizeDecrease();
                        }
                    }
                } else if (width.equals("") && height.equals("")) {
                    // Close takes effect only when the message carries neither width nor height.
                    if (jsonObject.has("close")) {
                        if (jsonObject.getString("close").equalsIgnoreCase("true")) {
                            if (callback != null) {
                                // onMPOClose runs at once on this thread, before the posted blank
                                // load runs on the UI thread.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("");
                                    }
                                });
                                callback.onMPOClose();
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged, and no callback fires for that message.
                e.printStackTrace();
            }
        }
    }
}
