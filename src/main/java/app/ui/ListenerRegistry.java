/*
 * Holds one ReaderListener in a static field that every instance shares, and each setListener call
 * replaces it. Popup dismissal does nothing, and editor actions return false, which leaves them
 * unhandled.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reader.ReaderListener;

public class ListenerRegistry implements PopupWindow.OnDismissListener, TextView.OnEditorActionListener {
    private static ReaderListener listener;

    public static void setListener(ReaderListener callback) {
        listener = callback;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return false;
    }
}
