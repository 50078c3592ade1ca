package listener;

/**
 * Registered with GlobalDataManager: asked to scroll the page when a scroll is requested.
 */
public interface PageScrollListener {

    void onPageScrollRequested();
}
