/*
 * Receives calls from JavaScript running in an Android WebView, where each @JavascriptInterface
 * method can be called by name once this object is added to the WebView. Most methods pass their
 * arguments unchanged to the one JsBridgeCallback stored by setCallback, and do nothing while it
 * is null; several accept a call and drop it. selectionRect and highlightTaped first record
 * whether the callback is the DualPageView's first web view, in AudioHighlightManager or
 * GlobalDataHolder, and only then forward. highlightFirstVisibleAudioText never forwards and only
 * decides whether to pause audio. The WebView runs these methods on its own background thread, so
 * the callback methods run there too.
 */
package app.highlight2;

import android.webkit.JavascriptInterface;

import audio.AudioHighlightManager;
import app.epub.DualPageView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.pulltorefresh.JsBridgeCallback;

public final class JsBridge {

    /**
     * Both values go to the callback exactly as the page sent them.
     */
    @JavascriptInterface
    public void onLinkClick(final boolean isAnchor,final String url) {
        if (mCallback != null) {
            mCallback.onLinkClick(isAnchor,url);
        }
    }


    /**
     * Calls to this method, and to onSearchText, jsError and selectionText below, reach Java but
     * their arguments are discarded.
     */
    @JavascriptInterface
    public void onSelectionText(String text) {
    }

    @JavascriptInterface
    public void onSearchText(String text) {
    }

    @JavascriptInterface
    public void jsError(final String error) {
    }

    @JavascriptInterface
    public void selectionText(String text) {
    }

    /**
     * textHighlighted and highlightTextForNote differ only in which callback method receives the
     * text.
     */
    @JavascriptInterface
    public void textHighlighted(String text) {
        if (mCallback != null) {
            mCallback.onTextHighlighted(text);
        }
    }

    @JavascriptInterface
    public void highlightTextForNote(String text) {
        if (mCallback != null) {
            mCallback.onHighlightTextForNote(text);
        }
    }

    /**
     * The two CFI strings arrive separately here, unlike selectionRange, which receives one range
     * string.
     */
    @JavascriptInterface
    public void selectionRangeForNote(String cfistart, String cfiend) {
        if (mCallback != null) {
            mCallback.onSelectionRangeForNote(cfistart, cfiend);
        }
    }

    @JavascriptInterface
    public void selectionRange(String range) {
        if (mCallback != null) {
            mCallback.onSelectionRange(range);
        }
    }

    @JavascriptInterface
    public void selectionRect(final String selectionRange,
                              final float startLeft, final float startRight,
                              final float startTop, final float endBottom,
                              final float selectionHeight,
                              float selectionWidth) {

        // The cast runs only when the callback is a FixedEpubWebView; a null callback or one of
        // another type clears the flag.
        if (mCallback instanceof FixedEpubWebView && ((FixedEpubWebView) mCallback).getId() == DualPageView.getFirstWebViewId()) {
            AudioHighlightManager.getInstance().setFirstWebView(true);
        }else{
            AudioHighlightManager.getInstance().setFirstWebView(false);
        }

        // Forwarding comes after the flag update, so the callback already sees the new
        // first-web-view state in AudioHighlightManager.
        if (mCallback != null) {
            mCallback.onSelectionRect(selectionRange, startLeft,
                    startRight, startTop, endBottom, selectionHeight, selectionWidth);
        }
    }

    /**
     * Only the count comes from the page; the first argument to onPageCount is fixed at 0.
     */
    @JavascriptInterface
    public void pageCount(int pgCount) {
        if (mCallback != null) {
            mCallback.onPageCount(0, pgCount);
        }
    }

    /**
     * NextChapter, like PrevChapter and WebVisibility further down, has an empty body, so the call
     * has no effect.
     */
    @JavascriptInterface
    public void NextChapter() {
    }
    @JavascriptInterface
    public void bookmarkPageData(String imageData) {
        if (mCallback != null) {
            mCallback.onBookmarkPageData(imageData);
        }
    }

    /**
     * The text argument is unused. If read-aloud is playing in HIGHLIGHT mode, audio is paused; if
     * it is playing in any other mode, nothing happens; if it is not playing, audio is paused.
     * pauseAudio always receives false.
     */
    @JavascriptInterface
    public void highlightFirstVisibleAudioText(String text) {

        if(SDKManager.getInstance().isReadAloudPlaying()) {
            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT)
                GlobalDataManager.getInstance().pauseAudio(false);
        }else{
            GlobalDataManager.getInstance().pauseAudio(false);
        }
    }

    @JavascriptInterface
    public void highlightTaped(String className,
            String cfiiStart,
                               String cfiEnd,
                               int startLeft,
                               int startRight,
                               int startTop,
                               int endTop,
                               int width,
                               int height) {



        // Same type check before the cast as selectionRect; the first-webview flag is stored in
        // GlobalDataHolder rather than the audio manager.
        if (mCallback instanceof FixedEpubWebView && ((FixedEpubWebView) mCallback).getId() == DualPageView.getFirstWebViewId()) {
            GlobalDataHolder.getInstance().setFirstWebview(true);
        } else {
            GlobalDataHolder.getInstance().setFirstWebview(false);
        }

        // As in selectionRect, GlobalDataHolder is updated before the callback runs.
        if (mCallback != null) {
            mCallback.onHighlightTapped(className, cfiiStart, cfiEnd,startLeft, startRight,
                    startTop, endTop, width,
                    height);
        }
    }

    /**
     * Ignored, as is loadlastVisitedPage below.
     */
    @JavascriptInterface
    public void lastVisitedPageData(String cfiiStart) {
    }

    @JavascriptInterface
    public void onMarkupClick(final String type,
                              final String cfi, final String content) {
        if (mCallback != null) {
            mCallback.onMarkupClick(type, cfi, content);
        }
    }

    @JavascriptInterface
    public void highlightedText(final String str) {
        if (mCallback != null) {
            mCallback.onHighlightedText(str);
        }
    }

    @JavascriptInterface
    public void highlightedTextForNote(final String str) {
        if (mCallback != null) {
            mCallback.onHighlightedTextForNote(str);
        }
    }

    @JavascriptInterface
    public void noteTaped(final String cfi, final String content) {
        if (mCallback != null) {
            mCallback.onNoteTapped(cfi, content);
        }
    }

    @JavascriptInterface
    public void noteloaded() {
        if (mCallback != null) {
            mCallback.onNoteLoaded();
        }
    }

    /**
     * pageNo comes in as a long and is forwarded without conversion.
     */
    @JavascriptInterface
    public void isBookMarkAvailable(boolean isMarkExist, long pageNo) {
        if (mCallback != null) {
            mCallback.onBookmarkAvailable(isMarkExist, pageNo);
        }
    }

    @JavascriptInterface
    public void loadlastVisitedPage(String item) {
    }

    @JavascriptInterface
    public void returnViewHeightWidth(final String returnValue) {
        if (mCallback != null) {
            mCallback.onViewHeightWidth(returnValue);
        }
    }

	@JavascriptInterface
	public void WebVisibility() {
	}

	@JavascriptInterface
	public void PrevChapter() {
	}

    /**
     * May be set to null, which silences every forwarding method.
     */
    public void setCallback(JsBridgeCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The one receiver for every forwarded event; a later setCallback replaces it, so only the
     * latest callback gets the page's calls.
     */
    private JsBridgeCallback mCallback;

    @JavascriptInterface
    public void scaleValueForFixedLayout(String value) {
        if (mCallback != null) {
            mCallback.onScaleValueForFixedLayout(value);
        }
    }

    /**
     * The page sends no data, so onPageLoaded always receives an empty string.
     */
    @JavascriptInterface
    public void onPageLoaded() {

        if (mCallback != null) {
            mCallback.onPageLoaded("");
        }
    }


    @JavascriptInterface
    public void highlightDrawCompleted() {
        if (mCallback != null) {
            mCallback.onHighlightDrawCompleted();
        }
    }

    /**
     * Both horizontal scroll methods drop their data.
     */
    @JavascriptInterface
    public void onScrollInHorizantal(String data) {


    }

    @JavascriptInterface
    public void onScrollHorizantal(String data) {


    }


    /**
     * The JavaScript side calls onFlingCalled, which then invokes onFling on the callback.
     */
    @JavascriptInterface
    public void onFlingCalled() {
        if (mCallback != null) {
            mCallback.onFling();
        }
    }
    @JavascriptInterface
    public void selectedWordId(String id) {

        if (mCallback != null) {
            mCallback.onSelectedWordId(id);
        }
    }

    /**
     * The page reports MathJax rendering as complete here, but nothing is done with it.
     */
    @JavascriptInterface
    public void mathJaxRenderingComplete(){
    }

}
