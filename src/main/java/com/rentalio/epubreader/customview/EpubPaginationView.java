/*
 * Enables JavaScript, tracks which page the scroll position falls on, and reports to one Listener:
 * load events come from its WebViewClient, and scroll and size events from the overrides below.
 * currentPage caches the last page reported, so onPageChanged fires only when the computed page
 * differs. The direction chosen by setVerticleScroll decides whether width and scrollX or height
 * and scrollY define a page.
 */
package com.rentalio.epubreader.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view that shows one chapter of a reflowable book, laid out as pages side by side
 * (horizontal reading) or one under another (vertical scrolling). It reports the page shown,
 * scrolling and loading to its Listener; the chapter's script events (selection, highlights,
 * links, media) reach the same Listener through the script bridge added by the owner.
 */
public class EpubPaginationView extends WebView {

   /**
    * Of these callbacks, this class itself calls only onReady, onPageFinished, onPageLoaded,
    * onPageChanged, onPageScrollChanged and onPageSizeChanged.
    */
   public interface Listener {
      void onReady();

      void onPageFinished();

      void onPageChanged(int page);

      void onPageScrollChanged(int first, int second);

      void onPageSizeChanged(int width, int height);

      void onPageLoaded(String value);

      void onScriptResult(String result);

      void onDecorationApplied(String result);

      void onHighlightSelected(String rangeJson, String text);

      void onHighlightRange(String rangeJson);

      void onSelectedText(String text);

      void onNoteTextSelected(String text);

      void onSelectionCleared();

      void onSelectionBoundsChanged(String text, float left, float top, float width, float height, float right, float bottom);

      void onHighlightTapped(String id, String start, String end, int x, int y, int left, int top, int right, int bottom);

      void onHighlightClicked(String start, String end);

      void onWordSelected(String value);

      void onLinkClicked(String value);

      void onImageClicked(String value);

      void onFootnoteClicked(String value);

      void onAudioClicked(String value);

      void onVideoClicked(String value);

      void onMediaEvent(String value);

      void onPopupRequested(String value);

      void onBookmarkToggled(String value);

      void onTocRequested(String value);

      void onHtmlReceived(String value);

      void onJsLog(String value);

      void onEvent(String value);

      void onEvent(String value, int first, int second);

      void onEvent(boolean flag, long value);

      void onEvent(boolean flag, String value);

      void onTripleTextEvent(String first, String second, String third);
   }

   private Listener listener;
   /**
    * -1 until registerListener is called; the view only stores it for getChapterId.
    */
   private int chapterId = -1;
   private boolean verticleScroll = false;
   /**
    * -1 never equals a computed page, so the first notifyPage after a load always reports, even
    * for page 0.
    */
   private int currentPage = -1;

   public EpubPaginationView(Context context) {
      super(context);
      init();
   }

   public EpubPaginationView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   @SuppressLint("SetJavaScriptEnabled")
   private void init() {
      getSettings().setJavaScriptEnabled(true);
      setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reset on every load, so the new chapter's first page is announced even when its
            // number matches the last one. After a load the listener hears onPageFinished,
            // onPageLoaded with the url, onReady, then onPageChanged.
            currentPage = -1;
            if (listener != null) {
               listener.onPageFinished();
               listener.onPageLoaded(url);
               listener.onReady();
            }
            notifyPage();
         }
      });
   }

   /**
    * Sets who hears this chapter's events; chapterId is the chapter shown.
    */
   public void registerListener(Listener listener, int chapterId) {
      // Passing null silences every callback, while currentPage goes on being tracked.
      this.listener = listener;
      this.chapterId = chapterId;
   }

   public int getChapterId() {
      return chapterId;
   }

   /**
    * True for vertical scrolling through the chapter, false for horizontal page turning.
    */
   public void setVerticleScroll(boolean verticleScroll) {
      this.verticleScroll = verticleScroll;
      // currentPage is not reset here, so the next scroll compares the page along the new axis
      // with the old cached value.
      setVerticalScrollBarEnabled(verticleScroll);
      setHorizontalScrollBarEnabled(!verticleScroll);
   }

   public boolean isVerticleScroll() {
      return verticleScroll;
   }

   /**
    * The page now shown: the scroll offset divided by the page size along the reading direction.
    */
   public int getCurrentPage() {
      // Integer division floors: with a width of 1080 and scrollX 2200 the page is 2, the third,
      // even while that page is only partly in view. Before layout the size is 0, and page 0 is
      // returned.
      int pageSize = verticleScroll ? getHeight() : getWidth();
      if (pageSize <= 0) {
         return 0;
      }
      return (verticleScroll ? getScrollY() : getScrollX()) / pageSize;
   }

   private void notifyPage() {
      int page = getCurrentPage();
      if (page != currentPage) {
         currentPage = page;
         if (listener != null) {
            listener.onPageChanged(page);
         }
      }
   }

   @Override
   protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
      super.onScrollChanged(left, top, oldLeft, oldTop);
      if (listener != null) {
         // Raw pixel offsets arrive on every scroll step, before the page check.
         listener.onPageScrollChanged(left, top);
      }
      notifyPage();
   }

   @Override
   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      // No page check follows a size change, so a page number that changed through resizing is
      // reported only at the next scroll or load.
      if (listener != null) {
         listener.onPageSizeChanged(width, height);
      }
   }
}
