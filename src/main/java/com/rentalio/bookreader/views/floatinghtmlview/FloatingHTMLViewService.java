/*
 * Unbound Service that records its live instance in a static field on create and clears it on
 * destroy. forceMinimize writes the minimised flag and keyboard height into that instance, where
 * the getters can read them, and does nothing when no instance is live.
 */
package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the floating HTML window. When the soft keyboard opens over an answer box the
 * answer views ask it to minimise, so the window moves out of the keyboard's way. Nothing in the
 * app starts the service, so with no window open the request does nothing.
 */
public class FloatingHTMLViewService extends Service {

    private static FloatingHTMLViewService runningInstance;

    private boolean minimized;
    private int keyboardHeight;

    /**
     * Minimises the floating window, if one is open, above a keyboard of the given height.
     */
    public static void forceMinimize(int keyboardHeight) {
        // The instance is copied once, so the null check and both writes use the same object.
        FloatingHTMLViewService service = runningInstance;
        if (service != null) {
            service.minimized = true;
            service.keyboardHeight = keyboardHeight;
        }
    }

    public boolean isMinimized() {
        return minimized;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        runningInstance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared only if it is still this instance, so an earlier instance's destroy can't erase
        // a later instance's reference.
        if (runningInstance == this) {
            runningInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service can only be started.
        return null;
    }
}
