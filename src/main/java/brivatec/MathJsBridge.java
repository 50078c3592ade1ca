/*
 * Passes the page's cancel and got-it calls to the set callback as the same dismiss request; until
 * setCallback runs, both calls do nothing.
 */
package brivatec;

import android.webkit.JavascriptInterface;

/**
 * The object the math dialog page of a drop-down answer calls as "android".
 */
public class MathJsBridge {

    private LinkInfo callback;

    public void setCallback(LinkInfo callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void cancelMathView() {
        if (callback != null) {
            callback.dissmissMathViewDialog();
        }
    }

    /**
     * Handled exactly like cancel: the dialog is dismissed and no equation is passed on.
     */
    @JavascriptInterface
    public void gotItMathView() {
        if (callback != null) {
            callback.dissmissMathViewDialog();
        }
    }
}
