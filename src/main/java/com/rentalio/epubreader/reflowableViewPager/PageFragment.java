/*
 * Hosts one chapter's WebView in the reflowable pager and drives it through an asynchronous load
 * cycle. loadChapter starts ChapterPathLoader, onPageFileSelected loads the returned html, and
 * PageClient.onPageFinished marks the page loaded, replays any anchor or offset requested
 * meanwhile, saves the last page when this is the pager's current item, and then loads highlights.
 * Highlights go out through HighlightJsonLoader and come back to onHighlightListUpdated for the
 * page script. Selection text prompts a request for the word range, whose reply builds a
 * HighlightVO and opens the shared popup at the last reported rectangle. Search uses the WebView's
 * own find calls, and every reader-setting method reloads the chapter rather than restyling it in
 * place.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.JsCommand;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.WebEngineFactory;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.pulltorefresh.ReaderCallback;

import org.json.JSONObject;

import app.reader.model.BookmarkHolder;
import epub.content.JsBridge;

/**
 * One chapter (spine item) of the reflowable pager. It loads the chapter's page html through
 * ChapterPathLoader (which builds it for the book's encryption type and reader settings) into its
 * WebView, keeps that html in SDKManager's loaded-file map under its file key (the print screen
 * reads it from there), and carries out what ReflowablePlayerFragment asks of the current page.
 * The page script reports a selection through the bridge it calls "android"; the highlight popup
 * then offers its actions for the selected words.
 */
public class PageFragment extends Fragment implements PageFileListener, ReaderCallback, HighlightDataListener {

    /** A chapter shorter than this many pixels counts as a page with no scrollable content. */
    public static final int PAGE_HEIGHT_THRESHOLD = 100;

    /**
     * Bundle keys for newInstance's arguments; onCreate reads the same keys back, so both must
     * change together.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_BASE_URL = "contentId";
    private static final String ARG_SPINE = "spineName";
    private static final String ARG_BOOK_ID = "currentTime";

    /**
     * Set directly by newInstance and lost when the fragment is recreated from its arguments.
     * onCreate then falls back to the parent fragment, and the field stays null when the parent is
     * not a ReflowablePlayerFragment.
     */
    private ReflowablePlayerFragment reader;
    /**
     * The pager index, which also serves as chapter id and highlight folio.
     */
    private int position;
    private String baseUrl;
    private String spineName;
    private long bookId;

    private RelativeLayout pageView;
    private WebView webView;
    private JsEngine jsEngine;
    /**
     * False from each loadChapter until onPageFinished; while false, anchor and offset requests
     * are parked in the pending fields instead of applied.
     */
    private boolean pageLoaded;
    private String pendingAnchor;
    /**
     * -1 means no offset is waiting; any value of 0 or more is applied once in onPageFinished and
     * then reset.
     */
    private float pendingOffset = -1f;
    private boolean selectionMode;
    private String printWatermark = "";
    private String searchText = "";
    /**
     * Filled by the find listener only once counting finishes. currentSearchIndex is 1-based with
     * 0 meaning no match, so the third of five matches gives 3 and 5.
     */
    private int searchResultCount;
    private int currentSearchIndex;
    private String selectedText = "";
    /**
     * Popup anchor from the last onSelectionRect: the selection's left edge and its bottom, so the
     * popup is placed at the selection's bottom-left corner.
     */
    private float selectionLeft;
    private float selectionTop;

    /**
     * The reader reference goes on the field rather than into the bundle, so only this path and
     * onCreate's parent fallback ever set it.
     */
    public static PageFragment newInstance(int position, String contentId, String spineName, long currentTime, ReflowablePlayerFragment reader) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_BASE_URL, contentId);
        args.putString(ARG_SPINE, spineName);
        args.putLong(ARG_BOOK_ID, currentTime);
        fragment.setArguments(args);
        fragment.reader = reader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(ARG_POSITION);
            baseUrl = args.getString(ARG_BASE_URL);
            spineName = args.getString(ARG_SPINE);
            bookId = args.getLong(ARG_BOOK_ID);
        }
        // Only fills a missing reader; a reader passed to newInstance is kept even when a parent
        // exists.
        if (reader == null && getParentFragment() instanceof ReflowablePlayerFragment) {
            reader = (ReflowablePlayerFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout and WebView are built on every view creation, so a page whose view was
        // destroyed is rebuilt and reloaded.
        pageView = new RelativeLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        // The tag carries the spine name, so code holding only the WebView can tell which chapter
        // it shows; setSpineName keeps the tag in step.
        webView.setTag(spineName);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new PageClient());
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                // Intermediate reports are ignored; the counts are stored only once the WebView
                // has finished counting.
                if (isDoneCounting) {
                    searchResultCount = numberOfMatches;
                    // activeMatchOrdinal is 0-based, so 1 is added; with no matches the index
                    // stays 0.
                    currentSearchIndex = numberOfMatches == 0 ? 0 : activeMatchOrdinal + 1;
                }
            }
        });
        // Created here and cleared in onDestroyView; the null checks on jsEngine below skip script
        // commands while it is absent.
        jsEngine = WebEngineFactory.create(webView);
        // The page script reaches this fragment's selection callbacks under the name "android".
        // The interface is added before loadChapter so it is already present for the first load.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        pageView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadChapter();
        return pageView;
    }

    private void loadChapter() {
        // Cleared first, so anchor and offset requests made during this reload wait for the new
        // page.
        pageLoaded = false;
        // Skipped when detached or without a spine; pageLoaded then stays false, so later jump
        // requests keep waiting.
        if (getContext() == null || spineName == null) {
            return;
        }
        // Runs asynchronously; the result comes back through onPageFileSelected.
        new ChapterPathLoader(getContext(), this, SDKManager.getInstance().getCurrentBookISBN()).execute(spineName);
    }

    /**
     * ChapterPathLoader's result: the page html, with "BASE_PATH" and the chapter's folder after it.
     */
    @Override
    public void onPageFileSelected(String pagePath, String fileName) {
        if (webView == null || pagePath == null || pagePath.isEmpty()) {
            return;
        }
        // The whole returned string, marker included, is stored under the spine name before it is
        // split.
        SDKManager.getInstance().setLoadedFileMap(getFileKey(), pagePath);
        String html = pagePath;
        String base = baseUrl;
        if (pagePath.contains("BASE_PATH")) {
            html = pagePath.split("BASE_PATH")[0];
            base = pagePath.split("BASE_PATH")[1];
        }
        webView.loadDataWithBaseURL("file://" + base, html, "text/html", "UTF-8", null);
    }

    /**
     * Runs after every completed load, including the reloads started by setting changes.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            // The anchor is applied first and the offset second, so when both were requested the
            // offset decides the final scroll position.
            if (pendingAnchor != null) {
                scrollToAnchor(pendingAnchor);
                pendingAnchor = null;
            }
            if (pendingOffset >= 0) {
                view.scrollTo(0, (int) pendingOffset);
                pendingOffset = -1f;
            }
            // Only the visible chapter saves itself as last page, so neighbours the pager creates
            // offscreen do not overwrite it.
            if (isCurrentPage()) {
                updatePageInfo();
            }
            loadHighlights();
        }
    }

    /**
     * The chapter's stored highlights, kept in SDKManager under its folio, for the page script to
     * draw: a loaded page (the book opened again, a font or mode changed) has none drawn.
     */
    private void loadHighlights() {
        if (getContext() == null) {
            return;
        }
        // The pager position serves as folio, matching the folio set on new selections in
        // onSelectionRange.
        String folio = String.valueOf(position);
        // The highlights are fetched and cached in SDKManager before the loader starts, since the
        // loader is given only the folio.
        SDKManager.getInstance().setAllHighlightVO(folio, DatabaseManager.getInstance(getContext()).getPageHighlights(
                GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), folio));
        // The reply comes back through onHighlightListUpdated.
        new HighlightJsonLoader(true, getContext(), this).execute(folio);
    }

    /** HighlightJsonLoader's list of the chapter's highlights: the page script draws them. */
    @Override
    public void onHighlightListUpdated(String allHighlightData, boolean isRemoveAllHighlight) {
        if (jsEngine != null) {
            // Skipped once onDestroyView has cleared the engine, so a late loader reply does
            // nothing.
            jsEngine.execute(JsCommand.create("renderAllHighlight", allHighlightData, isRemoveAllHighlight));
        }
    }

    private boolean isCurrentPage() {
        // Static lookup; the result is false while no pager exists.
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getReflowPager();
        return pager != null && pager.getCurrentItem() == position;
    }

    private void scrollToAnchor(String anchor) {
        if (webView == null || anchor == null || anchor.isEmpty()) {
            return;
        }
        // JSONObject.quote wraps the anchor in quotes and escapes quotes and backslashes, so an id
        // like a"b stays one string literal. When no element has the id, nothing scrolls.
        webView.evaluateJavascript("(function(){var e=document.getElementById(" + JSONObject.quote(anchor)
                + ");if(e){e.scrollIntoView();}})()", null);
    }

    public int getPosition() {
        return position;
    }

    public String getSpineName() {
        return spineName;
    }

    public void setSpineName(String spineName) {
        // Changing the spine also changes the file key and the WebView tag, but does not reload;
        // reloadPage must follow for the new chapter to show.
        this.spineName = spineName;
        if (webView != null) {
            webView.setTag(spineName);
        }
    }

    public View getPageView() {
        return pageView;
    }

    public WebView getWebView() {
        return webView;
    }

    public JsEngine getJsEngine() {
        return jsEngine;
    }

    /** The key of this page's html in SDKManager's loaded-file map: the chapter's spine path. */
    public String getFileKey() {
        return spineName;
    }

    public void reloadPage() {
        loadChapter();
    }

    /** The reader settings live in the page html's classes, so a changed setting rebuilds it. */
    public void reloadContent(JsEngine engine) {
        loadChapter();
    }

    /**
     * Each apply method starts a full reload, which clears pageLoaded until the rebuilt html
     * finishes and then draws the highlights again.
     */
    public void applyReaderSettings(JsEngine engine) {
        loadChapter();
    }

    public void applyFontSize(JsEngine engine, String fontSize, String fileKey, boolean isCurrentPage) {
        loadChapter();
    }

    public void applyReaderMode(JsEngine engine, String mode) {
        loadChapter();
    }

    public void applyReaderStyle(JsEngine engine, String mode) {
        loadChapter();
    }

    public void applyTextAlignment(JsEngine engine, String alignment, String fileKey) {
        loadChapter();
    }

    public void applyMargin(JsEngine engine, String margin) {
        loadChapter();
    }

    public void applyLineSpacing(JsEngine engine, String spacing) {
        loadChapter();
    }

    /**
     * Applied now when the page is loaded, otherwise parked for onPageFinished; a later call made
     * before the load replaces an earlier anchor.
     */
    public void jumpToAnchor(String anchor, JsEngine engine) {
        if (pageLoaded) {
            scrollToAnchor(anchor);
        } else {
            pendingAnchor = anchor;
        }
    }

    public void jumpToAnchorOnLoad(String anchor, JsEngine engine) {
        // The anchor is always recorded first and cleared again only if it was applied now, so the
        // effect matches jumpToAnchor.
        pendingAnchor = anchor;
        if (pageLoaded) {
            scrollToAnchor(anchor);
            pendingAnchor = null;
        }
    }

    public void highlightAnchor() {
    }

    /**
     * The offset is a vertical scroll in WebView pixels, and the cast truncates, so 240.7 scrolls
     * to 240. Before load it waits in pendingOffset, where a negative offset is dropped by
     * onPageFinished's check.
     */
    public void scrollToOffset(float offset, float totalHeight) {
        if (webView == null) {
            return;
        }
        if (pageLoaded) {
            webView.scrollTo(0, (int) offset);
        } else {
            pendingOffset = offset;
        }
    }

    public void scrollToPosition(int scrollPosition) {
        // Widens the int to float and reuses the same loaded-or-pending logic.
        scrollToOffset(scrollPosition, 0);
    }

    /** A bookmark marks its chapter: the page is shown from its top. */
    public void navigateToBookmark(BookmarkHolder holder, boolean smooth) {
        scrollToOffset(0, 0);
    }

    public void onPageScrolledIn() {
        // Entering a chapter moving forward shows its top and records it as the last page.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        updatePageInfo();
    }

    public void onScrolledBackward() {
        if (webView != null) {
            // pageDown(true) jumps to the bottom of the chapter, so moving back into it lands on
            // its end.
            webView.pageDown(true);
        }
        updatePageInfo();
    }

    public void onPageHeightMeasured() {
        updatePageInfo();
    }

    public void resumePage() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Saves this chapter as the last page read. */
    public void updatePageInfo() {
        // The isAdded check keeps a page from saving through a reader that is no longer attached.
        if (reader != null && reader.isAdded()) {
            reader.saveLastPage(String.valueOf(position), "");
        }
    }

    public void refreshPageState() {
        if (webView != null) {
            // Only redraws the view; the content is not reloaded.
            webView.invalidate();
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode clears the page's selection through the script; entering it sends
        // nothing.
        if (!selectionMode && jsEngine != null) {
            jsEngine.execute(JsCommand.create("clearSelection"));
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void dismissPopups() {
        setSelectionMode(false);
    }

    /**
     * The highlight popup's colour for the selection: the page draws the highlight and tells the
     * reader it is drawn, which stores it.
     */
    public void handlePageAction() {
        HighlightActionView popup = SDKManager.getInstance().getHighlightView();
        // The popup holds the selection set in onSelectionRange plus the chosen colour; without a
        // highlight object nothing happens.
        HighlightVO highlight = popup != null ? popup.getHighlightObj() : null;
        if (highlight == null) {
            return;
        }
        if (jsEngine != null) {
            // A null or empty note counts as no note.
            boolean hasNote = highlight.getNoteData() != null && !highlight.getNoteData().isEmpty();
            // Arguments in script order: start word, end word, colour, an empty string, whether a
            // note exists, and the important flag.
            jsEngine.execute(JsCommand.create("drawHighlight", highlight.getStartWordId(), highlight.getEndWordId(),
                    highlight.getColor(), "", hasNote, highlight.isImportant()));
        }
        // The activity is told whether or not the script ran, so the highlight is passed on even
        // after the engine has been cleared.
        if (getActivity() instanceof OnPlayerEventsListener) {
            ((OnPlayerEventsListener) getActivity()).onHighlightDrawComplete(highlight);
        }
    }

    /** The page script's selected text; the script is asked for the selection's word range. */
    @Override
    public void onSelectionText(String text) {
        // Kept for the HighlightVO that onSelectionRange builds; a null text becomes empty.
        selectedText = text == null ? "" : text;
        if (jsEngine != null) {
            jsEngine.execute(JsCommand.create("getSelectionRange"));
        }
    }

    /** Where the selection lies on the page (CSS pixels), for the popup. */
    @Override
    public void onSelectionRect(String unused, float left, float top, float right, float bottom, float x, float y) {
        // The bottom edge, not the top, is kept as the popup's vertical anchor; right, x and y are
        // not stored.
        selectionLeft = left;
        selectionTop = bottom;
    }

    /** The selection's words ({"start":"2","end":"5"}): the highlight popup is shown for them. */
    @Override
    public void onSelectionRange(String range) {
        final HighlightVO selection = new HighlightVO();
        // getInt accepts numeric strings such as "2". Malformed JSON, or a missing or non-numeric
        // start or end, drops the selection without a popup.
        try {
            JSONObject words = new JSONObject(range);
            selection.setStartWordId(words.getInt("start"));
            selection.setEndWordId(words.getInt("end"));
        } catch (Exception e) {
            return;
        }
        selection.setChapterId(position);
        selection.setFolioID(String.valueOf(position));
        selection.setChapterName(chapterTitle());
        selection.setHighlightedText(selectedText);
        selection.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        // The popup must be shown on the main thread, while this reply can arrive from the script
        // bridge. The checks repeat inside the Runnable because the view may be destroyed before
        // it runs.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HighlightActionView popup = SDKManager.getInstance().getHighlightView();
                if (popup == null || webView == null) {
                    return;
                }
                int[] at = new int[2];
                webView.getLocationOnScreen(at);
                float density = webView.getResources().getDisplayMetrics().density;
                popup.setHighlightObj(selection);
                // CSS pixels are scaled by density and offset by the WebView's screen position.
                // Example: left 100 and bottom 50 at density 2, with the WebView at (0, 200), give
                // (200, 300).
                popup.showPopup(webView, at[0] + (int) (selectionLeft * density), at[1] + (int) (selectionTop * density));
            }
        });
    }

    /** The contents title of this chapter (its spine path when the contents do not name it). */
    private String chapterTitle() {
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        return toc != null ? toc.chapterTitle(spineName) : spineName;
    }

    public void highlightFirstAudioText() {
    }

    public void search(String text) {
        searchText = text == null ? "" : text;
        // The counters are reset at once and the real numbers arrive later through the find
        // listener, so reading them right after search gives zero.
        searchResultCount = 0;
        currentSearchIndex = 0;
        if (webView != null) {
            webView.findAllAsync(searchText);
        }
    }

    public String getSearchText() {
        return searchText;
    }

    public int getSearchResultCount() {
        return searchResultCount;
    }

    public int getCurrentSearchIndex() {
        return currentSearchIndex;
    }

    /**
     * Shows the given result (1-based) of the reader's current search in this chapter, searching
     * the chapter first when it has not been searched for that text yet.
     */
    public void showSearchResult(int resultNumber) {
        String text = GlobalDataManager.getInstance().getSearchText();
        if (webView == null || text == null || text.isEmpty()) {
            return;
        }
        // After a new search the index is still 0 when the loops run, since the find listener has
        // not reported yet.
        if (!text.equals(searchText)) {
            search(text);
        }
        // Steps one match per call from the last reported index. Index 2 and result 5 call
        // findNext(true) three times; index 4 and result 1 call findNext(false) three times. At
        // most one loop runs, since their conditions exclude each other.
        for (int i = currentSearchIndex; i < resultNumber; i++) {
            webView.findNext(true);
        }
        for (int i = currentSearchIndex; i > resultNumber; i--) {
            webView.findNext(false);
        }
    }

    public void showNextSearchResult() {
        if (webView != null) {
            webView.findNext(true);
        }
    }

    public void showPreviousSearchResult() {
        if (webView != null) {
            webView.findNext(false);
        }
    }

    public void setPrintWatermark(String watermark) {
        // Null becomes empty, so the print intent always carries a string.
        this.printWatermark = watermark == null ? "" : watermark;
    }

    public void applyWatermark(String text, String style) {
        // Only records the text for applyPrintWatermark to send; nothing is drawn on the page.
        setPrintWatermark(text);
    }

    /**
     * Prints this chapter: the print screen loads the page html kept under this page's file key.
     */
    public void applyPrintWatermark(String watermark) {
        setPrintWatermark(watermark);
        if (getActivity() == null) {
            return;
        }
        // Clears any html left in SDKManager before the print screen opens.
        SDKManager.getInstance().setHtmlData("");
        Intent intent = new Intent(getActivity(), WebViewPrintActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        // The spine name is the key, so this chapter's html must already have been stored by
        // onPageFileSelected.
        bundle.putString("path", getFileKey());
        bundle.putString("readerType", "reflowable");
        bundle.putString("watermarktext", printWatermark);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void release(PageFragment fragment) {
        // Acts on the fragment passed in, not on this one; null is ignored.
        if (fragment != null) {
            fragment.releaseResources();
        }
    }

    public void releaseResources() {
        if (webView != null) {
            // Stops any load in progress but keeps the WebView, unlike onDestroyView.
            webView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // After destroy, the null reference makes the webView checks in the methods above skip
            // their WebView work.
            webView.destroy();
            webView = null;
        }
        // Cleared with the view, so late loader replies and selection actions send no script.
        jsEngine = null;
        super.onDestroyView();
    }
}
