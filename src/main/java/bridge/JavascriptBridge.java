/*
 * Forwards the editor page's calls to the LinkInfo set by setListener: cancel and got-it both just
 * close the dialog, the equation data is passed on unchanged, and calls arriving with no listener
 * set are dropped.
 */
package bridge;

import android.webkit.JavascriptInterface;

/**
 * The object the equation editor page calls as "android".
 */
public class JavascriptBridge {

    private LinkInfo listener;

    public void setListener(LinkInfo listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void cancelMathView() {
        if (listener != null) {
            listener.dissmissMathViewDialog();
        }
    }

    @JavascriptInterface
    public void gotItMathView() {
        if (listener != null) {
            listener.dissmissMathViewDialog();
        }
    }

    @JavascriptInterface
    public void equationEditorPoints(String data) {
        if (listener != null) {
            listener.equationEditorPoints(data);
        }
    }
}
