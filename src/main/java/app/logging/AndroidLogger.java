/*
 * Forwards debug and info messages to Android's Log and returns Log's result, the number of bytes
 * written.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger implements Logger {

    @Override
    public int debug(String tag, String text) {
        return Log.d(tag, text);
    }

    @Override
    public int info(String tag, String text) {
        return Log.i(tag, text);
    }

}
