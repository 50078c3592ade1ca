package app.highlight2;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Rendering and highlight hooks the reader view implements for page display and markup.
 */
public interface ReaderCallback {

    void renderPage(IPage page, WebView mEpubWebView);

    void showPage(IPage page, WebView webView);
    void showHighlight(HighlightVO highlightRendition);
    /**
     * The four floats give the highlight rectangle edges, in the order top, right, left, bottom.
     */
    void showHighlightRect(HighlightVO highlighter,float top,float right,float left,float bottom);

    /**
     * Called to highlight a specific text.
     * @param highlightText The exact text to be highlighted.
     */
    void highlightText(String highlightText);



    void handleMarkup(String type, String cfi,String content);

    /**
     * Parameter order matches JsBridge.selectionRect, which forwards these values unchanged.
     */
    void highlightSelection(String selectionRange, float startLeft, float startRight, float startTop, float endBottom, float selectionHeight, float selectionWidth);

    /**
     * Called when all highlights are cleared.
     */
    void clearHighlights();

    /**
     * Called when a highlight has been completely rendered.
     * */
    void highlightDrawCompleted(HighlightVO hvo);
}
