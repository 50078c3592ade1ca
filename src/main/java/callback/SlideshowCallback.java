/*
 * Declares two slideshow notifications: one when preparation finishes and one on reset.
 */
package callback;

public interface SlideshowCallback {

    void onPrepared();

    void onReset();
}
