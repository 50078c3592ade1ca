/*
 * Two-level logging contract taking a tag and a message and returning an int.
 */
package app.logging;

public interface Logger {
    int debug(String tag, String text);

    int info(String tag, String text);
}
