/*
 * Keeps one process-wide instance, made on the first getInstance call; its fields are read and
 * replaced through plain accessors with no locking beyond that creation. The first-web-view flag
 * is not held here, because its accessors forward to the SDKManager singleton. The search members
 * work as a cycle: setSearchActive(true) clears the found flag, setSearchResult records a result
 * only for the current search text, and hasPendingSearch combines the three so a page that
 * finishes loading can tell whether it still has a search to run.
 */
package audio;

import java.util.ArrayList;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import app.highlight2.LinkClickListener;
import app.highlight2.PageLoadListener;
import model.PageData;
import page.SpreadPages;

/**
 * Shared state of the fixed-layout EPUB reader: the page and spread lists, the spread on screen,
 * the page scales, which web view of a spread was last used, and the search that waits for a page
 * to finish loading.
 */
public class AudioHighlightManager {

    private static AudioHighlightManager instance;

    /**
     * getPageList hands out the live list and setPageList stores the caller's list itself, so a
     * change made through either is seen by every other user of the singleton.
     */
    private ArrayList<PageData> pageList = new ArrayList<>();
    private ArrayList<SpreadPages> spreadList = new ArrayList<>();
    private SpreadPages currentSpread;
    /**
     * All three scales start at 1, so positions come out unscaled until a scale is set.
     */
    private float scale = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int pageTop;
    private boolean mobileLayout;
    private boolean loading;
    private boolean searchActive;
    private String searchText = "";
    private String searchPageText = "";
    private boolean searchFound;
    private LinkClickListener linkClickListener;
    private PageLoadListener pageLoadListener;

    private AudioHighlightManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; later calls
     * return the one already made.
     */
    public static synchronized AudioHighlightManager getInstance() {
        if (instance == null) {
            instance = new AudioHighlightManager();
        }
        return instance;
    }

    public ArrayList<PageData> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<PageData> pageList) {
        this.pageList = pageList;
    }

    public ArrayList<SpreadPages> getSpreadList() {
        return spreadList;
    }

    public void setSpreadList(ArrayList<SpreadPages> spreadList) {
        this.spreadList = spreadList;
    }

    public SpreadPages getCurrentSpread() {
        return currentSpread;
    }

    public void setCurrentSpread(SpreadPages currentSpread) {
        this.currentSpread = currentSpread;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getPageTop() {
        return pageTop;
    }

    public void setPageTop(int pageTop) {
        this.pageTop = pageTop;
    }

    public boolean isMobileLayout() {
        return mobileLayout;
    }

    public void setMobileLayout(boolean mobileLayout) {
        this.mobileLayout = mobileLayout;
    }

    /**
     * Whether the selection came from the first web view of the spread; the reader reads it from
     * SDKManager when it picks the web view to work on.
     */
    public boolean isFirstWebView() {
        return SDKManager.getInstance().isFirstwWebView();
    }

    public void setFirstWebView(boolean firstWebView) {
        SDKManager.getInstance().setFirstwWebView(firstWebView);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
        // Starting a search forgets whether an earlier one was found; switching it off leaves
        // searchFound as it was.
        if (searchActive) {
            searchFound = false;
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearchPageText(String searchPageText) {
        this.searchPageText = searchPageText;
    }

    /**
     * The page text of the search result, which the page script takes to find the result on its
     * page.
     */
    public String getSearchFolioId() {
        return searchPageText;
    }

    /**
     * A search waits for a page while it is active, has text and has not been found yet.
     */
    public boolean hasPendingSearch() {
        // Null and empty text both mean nothing is pending. For example, active with text "cell"
        // and not found gives true; after setSearchResult(true, "cell") it gives false.
        return searchActive && searchText != null && !searchText.isEmpty() && !searchFound;
    }

    public void setSearchResult(boolean found, String text) {
        // A result is kept only for the text being searched now, so a late reply for an older text
        // cannot mark the new search found; a null text is ignored.
        if (text != null && text.equals(searchText)) {
            searchFound = found;
        }
    }

    public boolean isSearchFound() {
        return searchFound;
    }

    public LinkClickListener getLinkClickListener() {
        return linkClickListener;
    }

    public void setLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public PageLoadListener getPageLoadListener() {
        return pageLoadListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }
}
