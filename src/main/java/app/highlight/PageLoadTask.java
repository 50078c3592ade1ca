/*
 * Holds lookup helpers over a page's word rectangles and highlights, and creates new highlights,
 * using the highlight manager's current page. All searches are linear scans of the given lists and
 * return the first match.
 */
package app.highlight;

import android.content.Context;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.datamodel.WordRectVO;

import java.util.ArrayList;

/**
 * Finds words and highlights of a page from its word rectangles (in unzoomed page units), and
 * starts new highlights on the page.
 */
public class PageLoadTask {

    private Context context;
    private HighlightManager listener;

    public PageLoadTask(Context context, HighlightManager listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The word whose rectangle holds the point (x, y), in unzoomed page units; null when none.
     */
    public WordRectVO findWordAt(int x, int y, float zoom, ArrayList<WordRectVO> words) {
        if (words == null) {
            return null;
        }
        // Rectangles are tried in list order, so where two overlap the earlier word wins; words
        // without a rectangle are skipped.
        for (WordRectVO w : words) {
            if (w.getRect() != null && w.getRect().contains(x, y)) {
                return w;
            }
        }
        return null;
    }

    /**
     * The highlight of the page whose word range holds the given word; null when none.
     */
    public HighlightVO findHighlightAt(MotionEvent e, WordRectVO w, float zoom) {
        PDFPage page = listener.getPage();
        if (w == null || page == null || page.getHighlightColl() == null) {
            return null;
        }
        for (HighlightVO h : page.getHighlightColl()) {
            // A highlight matches when the word id lies in its inclusive start-to-end range, e.g.
            // word 12 in a 10 to 14 highlight, or when the word is among its own word rectangles;
            // the first matching highlight in the page's collection wins.
            if (h.getStartWordId() <= w.getWordID() && w.getWordID() <= h.getEndWordId()) {
                return h;
            }
            for (WordRectVO hw : h.getWordRectVos()) {
                if (hw.getWordID() == w.getWordID()) {
                    return h;
                }
            }
        }
        return null;
    }

    /**
     * A new highlight on the page, with no words yet (start word -1 marks a fresh selection). It
     * is added to the page's highlights so that it is drawn while it is being made. It is the
     * reader's own, so its selection handles and popup are offered.
     */
    public HighlightVO newHighlight(PDFPage page) {
        HighlightVO h = new HighlightVO();
        h.setCreatedByUserVO(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getUserVO());
        h.setPageID(page.getPageID());
        h.setFolioID(page.getFolioID());
        h.setChapterName(page.getChapterName());
        // When the page has no highlight collection the new highlight is still returned but not
        // added, so nothing draws it.
        if (page.getHighlightColl() != null) {
            page.getHighlightColl().add(h);
        }
        return h;
    }

    /**
     * The words from startId to endId (inclusive), in page order.
     */
    public ArrayList<WordRectVO> getWordRects(ArrayList<WordRectVO> words, int startId, int endId) {
        ArrayList<WordRectVO> out = new ArrayList<WordRectVO>();
        if (words == null) {
            return out;
        }
        for (WordRectVO w : words) {
            // Both bounds are inclusive and input order is kept: ids 5 to 7 give words 5, 6 and 7,
            // and a start above the end gives an empty list.
            if (w.getWordID() >= startId && w.getWordID() <= endId) {
                out.add(w);
            }
        }
        return out;
    }
}
