/*
 * Hands out one shared Logger, fixed to the Android-backed implementation.
 */
package app.logging;

public final class LogHolder {
    private static Logger logger = new AndroidLogger();

    public static Logger getLogger() {
        return logger;
    }
}
