/*
 * Contract of the page script's reports, one method per report kind. Every method is a default
 * that does nothing, so an implementer overrides only what it acts on and any other report is
 * dropped. ReaderCallback extends this and redirects several of these defaults into its own method
 * names.
 */
package com.rentalio.pulltorefresh;

/**
 * What the fixed-layout page script reports through app.highlight2.JsBridge. Every report has a
 * no-op default, so a receiver implements only the ones it acts on.
 */
public interface JsBridgeCallback {

    default void onLinkClick(boolean isAnchor, String url) {
    }

    default void onTextHighlighted(String text) {
    }

    default void onHighlightTextForNote(String text) {
    }

    /**
     * Start and end arrive as separate strings. ReaderCallback packs them into one JSON text.
     */
    default void onSelectionRangeForNote(String cfiStart, String cfiEnd) {
    }

    default void onSelectionRange(String range) {
    }

    /**
     * Selection geometry arrives as floats, while onHighlightTapped reports ints.
     */
    default void onSelectionRect(String selectionRange, float startLeft, float startRight, float startTop,
                                 float endBottom, float selectionHeight, float selectionWidth) {
    }

    /**
     * Page index and count as ints. The same name with a String argument reports page data.
     */
    default void onPageCount(int pageIndex, int pageCount) {
    }

    default void onBookmarkPageData(String imageData) {
    }

    default void onHighlightTapped(String className, String cfiStart, String cfiEnd, int startLeft, int startRight,
                                   int startTop, int endTop, int width, int height) {
    }

    default void onMarkupClick(String type, String cfi, String content) {
    }

    default void onHighlightedText(String text) {
    }

    default void onHighlightedTextForNote(String text) {
    }

    default void onNoteTapped(String cfi, String content) {
    }

    default void onNoteLoaded() {
    }

    /**
     * pageNo is a long, unlike the int page values of other reports.
     */
    default void onBookmarkAvailable(boolean isMarkExist, long pageNo) {
    }

    default void onViewHeightWidth(String value) {
    }

    default void onScaleValueForFixedLayout(String value) {
    }

    /**
     * ReaderCallback drops this string and forwards zeros for page index and count.
     */
    default void onPageLoaded(String data) {
    }

    default void onHighlightDrawCompleted() {
    }

    default void onFling() {
    }

    default void onSelectedWordId(String id) {
    }
}
