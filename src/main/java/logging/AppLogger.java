package logging;

import android.util.Log;

/**
 * The reader's log: each call writes one line to the Android log under the given tag.
 */
public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void logInfo(String tag, String message) {
        info(tag, message);
    }

    public void log(String tag, String message) {
        info(tag, message);
    }

    public void log(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public void logError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
