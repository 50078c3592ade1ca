/*
 * Adds the reflowable bridge's reports as no-op defaults and overrides some inherited defaults to
 * forward into methods declared here, so one set of web-view handlers serves both bridges. Several
 * names are overloaded with different parameters (onPageLoaded, onSelectionRange,
 * onSelectionRangeForNote), so the argument types at each call decide which one runs. An
 * implementer that overrides one of the forwarding methods replaces the forwarding as well.
 */
package com.rentalio.pulltorefresh;

import app.highlight2.LinkClickListener;
import audio.AudioHighlightManager;

/**
 * Receiver of the page script's reports for a web view that shows book pages: what the fixed
 * layout bridge (JsBridgeCallback) reports, and what the reflowable bridge (epub.content.JsBridge)
 * reports. Reports of the fixed layout bridge that a web view handles under its own name are
 * handed on to that method; the rest have no-op defaults.
 */
public interface ReaderCallback extends JsBridgeCallback {

    default void onContentLoaded(String numPages) {
    }

    default void onWordTapped(String text) {
    }

    default void onSelectedText(String text) {
    }

    default void onSpeechText(String text) {
    }

    default void onSelectionTextReceived(String text) {
    }

    default void onHighlightTextReceived(String text) {
    }

    default void onHighlightDrawn() {
    }

    default void onSearchText(String text) {
    }

    default void onClearHighlightTapped() {
    }

    default void onDocumentReady() {
    }

    default void onHelperTapped() {
    }

    default void onMediaSource(String src) {
    }

    default void onPageNumber(String num) {
    }

    default void onCopyText(String text) {
    }

    default void onSearchCleared() {
    }

    /**
     * Overload of the inherited onPageLoaded(String), which this interface redirects here with
     * zeros.
     */
    default void onPageLoaded(int pageIndex, int pageCount) {
    }

    /**
     * Two-string overload. Neither forwarding method below reaches it.
     */
    default void onSelectionRange(String range, String text) {
    }

    /**
     * One-string overload that both inherited selection-range reports end up in.
     */
    default void onSelectionRangeForNote(String range) {
    }

    default void onTextSelected(String text, float width, float height, float screenWidth, float screenHeight,
                                float left, float top) {
    }

    default void onMarkup(String text, String annotationType, String action) {
    }

    default void onAudioSearchResult(boolean found, String text) {
    }

    default void onSearchResultFound(String text, int index, int count) {
    }

    default void onAudioTimestamp(boolean playing, long timeStamp) {
    }

    default void onSelectionCleared() {
    }

    default void onPagePosition(int x, int y) {
    }

    default void onLinkClicked(String link) {
    }

    default void onPageInfo(String info) {
    }

    default void onImageClicked(String src) {
    }

    default void onJsError(String message) {
    }

    default void onSelectionStarted() {
    }

    default void onSelectionEnded() {
    }

    default void onAudioText(String text) {
    }

    // Reports of the reflowable bridge (epub.content.JsBridge).

    default void onChapterPages(int pages, int size) {
    }

    /**
     * Spelled Taped, so this and onNoteTaped are new methods, not overrides of onHighlightTapped
     * and onNoteTapped.
     */
    default void onHighlightTaped(String color, String dyclass, String id, int pageX, int pageY,
                                  int progressMin, int progressMax, int currentProgress, int availableWidth) {
    }

    default void onNoteTaped(String color, String divIndex) {
    }

    default void onSelectionText(String text) {
    }

    default void textHighlighted(String text) {
    }

    default void onMathJaxRenderingComplete() {
    }

    // The fixed layout bridge's reports, handed on to the web view's own handlers.

    @Override
    default void onSelectionRect(String selectionRange, float startLeft, float startRight, float startTop,
                                 float endBottom, float selectionHeight, float selectionWidth) {
        // Arguments map by position. onTextSelected's width receives startLeft, height receives
        // startRight, screenWidth receives startTop, screenHeight receives endBottom, left
        // receives selectionHeight and top receives selectionWidth.
        onTextSelected(selectionRange, startLeft, startRight, startTop, endBottom, selectionHeight, selectionWidth);
    }

    /**
     * The word range of the selection the page was asked for; it carries no text, so the
     * selection's text stays as it is.
     */
    @Override
    default void onSelectionRange(String range) {
        // Goes to the one-string note overload, not to onSelectionRange(String, String).
        onSelectionRangeForNote(range);
    }

    /** The word range the page reports for a note, as the range text the view parses. */
    @Override
    default void onSelectionRangeForNote(String start, String end) {
        // Start x and end y become {"start":"x","end":"y"}. The values are inserted as given, with
        // no escaping.
        onSelectionRangeForNote("{\"start\":\"" + start + "\",\"end\":\"" + end + "\"}");
    }

    @Override
    default void onMarkupClick(String type, String cfi, String content) {
        // Passed on in order: type becomes text, cfi becomes annotationType and content becomes
        // action.
        onMarkup(type, cfi, content);
    }

    @Override
    default void onHighlightDrawCompleted() {
        // Renamed only; no data is carried.
        onHighlightDrawn();
    }

    @Override
    default void onHighlightedText(String text) {
        // The highlighted text is passed on unchanged.
        onHighlightTextReceived(text);
    }

    @Override
    default void onPageLoaded(String data) {
        // The page data string is dropped, and zero is passed for both index and count.
        onPageLoaded(0, 0);
    }

    /**
     * A link tapped in a page goes to the reader registered for links.
     */
    @Override
    default void onLinkClick(boolean isAnchor, String url) {
        // Looked up from AudioHighlightManager's singleton on every tap. When no listener is
        // registered, the tap is ignored.
        LinkClickListener listener = AudioHighlightManager.getInstance().getLinkClickListener();
        if (listener != null) {
            listener.onLinkClick(isAnchor, url);
        }
    }
}
