/*
 * Single callback the page renderer calls when its page is tapped.
 */
package app.highlight2;

/**
 * Told by the page renderer of the fixed-layout reader when the rendered page is tapped.
 */
public interface PageLoadListener {

    void onRendererTap();
}
