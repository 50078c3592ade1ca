/*
 * Forwards the protractor page's close and done calls to the set listener, with the done text
 * unchanged, and drops them when no listener is set. The calls arrive on the WebView's bridge
 * thread, not the main thread, so the listener runs there.
 */
package brivatec;

import android.webkit.JavascriptInterface;

/**
 * The object the protractor tool page calls as "android".
 */
public class ProtractorBridge {

    private ProtractorActionListener listener;

    public void setListener(ProtractorActionListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closeProtractor() {
        if (listener != null) {
            listener.onProtractorClosed();
        }
    }

    @JavascriptInterface
    public void protractorDone(String value) {
        if (listener != null) {
            listener.onProtractorDone(value);
        }
    }
}
