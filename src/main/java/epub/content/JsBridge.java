/*
 * Receives calls from JavaScript running in a WebView and passes them on, either to the
 * ReaderCallback given at construction or to the BookContentReader singleton. Android invokes
 * @JavascriptInterface methods on a WebView background thread, not the UI thread, so both
 * receivers get these calls off the UI thread.
 */
package epub.content;

import android.webkit.JavascriptInterface;

import com.rentalio.pulltorefresh.ReaderCallback;

public class JsBridge {

    /**
     * Some methods check handler for null and others call it directly. Selection,
     * highlight-for-note, text-highlighted and MathJax calls therefore need a non-null callback.
     */
    private ReaderCallback handler;
    private String tag=JsBridge.class.getName();

    public JsBridge(ReaderCallback callback) {
        this.handler = callback;

    }

    @JavascriptInterface
    public void getPage(int i, int id, String target) {
    }

    @JavascriptInterface
    public void getChapterPages(int pages, int size) {
        if(handler != null){
            handler.onChapterPages(pages, size);
        }
    }

    @JavascriptInterface
    public void getScrollHeight(int index) {
        BookContentReader.getInstance().setBookIndex(index);
    }

    /**
     * Stores the current index that the two-argument overload later divides by, so that overload
     * depends on this one being called first.
     */
    @JavascriptInterface
    public void getScrollWidth(int index) {
        BookContentReader.getInstance().setCurrentIndex(index);
    }

    /**
     * Divides the JS width by the stored current index, clamped to at least 1, and reports the
     * result with the given index. Width 3000 and index 3 give 1000; an index of 0 divides by 1
     * and gives 3000.
     */
    @JavascriptInterface
    public void getScrollWidth(int index, int width) {
        int mCurrentIndex = BookContentReader.getInstance().getCurrentIndex();
        int mGetScrollWidth = width / Math.max(1, mCurrentIndex);
        handler.onChapterPages(index, mGetScrollWidth);
    }

    @JavascriptInterface
    public void highlightTaped(String color, String dyclass,String id, int pageX, int pageY,
                               int progressMin, int progressMax,
                               int currentProgress, int availableWidth) {
        if(handler != null){
            handler.onHighlightTaped(color, dyclass, id, pageX, pageY, progressMin, progressMax, currentProgress, availableWidth);
        }
    }

    @JavascriptInterface
    public void loadPopup(String eventId, String classname, String dataType) {
    }


    @JavascriptInterface
    public void noteloaded() {
        if(handler != null){
            handler.onNoteLoaded();
        }
    }


    @JavascriptInterface
    public void noteTaped(String color,String divindex) {
        if(handler != null){
            handler.onNoteTaped(color,divindex);
        }
    }

    @JavascriptInterface
    public void jsError(String location) {
    }

    @JavascriptInterface
    public void selectionRect(float l, float t, float r, float b, float x, float y) {
        // The rect arrives as left, top, right and bottom plus a point, and an empty string fills
        // the callback's first argument.
        handler.onSelectionRect("",l, t, r, b, x, y);
    }

    @JavascriptInterface
    public void selectionText(String str) {

        handler.onSelectionText(str);
    }
    @JavascriptInterface
    public void textHighlighted(String str) {

        handler.textHighlighted(str);
    }

    @JavascriptInterface
    public void glossaryBlob(String info, int available, int progressMax) {
    }


    @JavascriptInterface
    public void selectionRange(String range) {
        handler.onSelectionRange(range);
    }

    @JavascriptInterface
    public void selectionRangeForNote(String range, String ltype) {
        handler.onSelectionRangeForNote(range,ltype);
    }


    @JavascriptInterface
    public void highlightedTextForNote(String text) {
        handler.onHighlightedTextForNote(text);

    }
    @JavascriptInterface
    public void pageScrolling() {
    }

    @JavascriptInterface
    public void pageEndReached() {
    }

    @JavascriptInterface
    public void pageStartReached() {
    }

    @JavascriptInterface
    public void mathJaxRenderingComplete() {

        handler.onMathJaxRenderingComplete();
    }
}
