/*
 * An implementation gets the book, a zoom switch and the current scale, and holds one
 * HighlightItem that setData replaces (with a flag) and getData returns.
 */
package display;

import com.rentalio.commons.datamodel.KitabooFixedBook;

import model.HighlightItem;

/**
 * A view that shows one highlight item over a page and follows the page zoom.
 */
public interface HighlightDisplay {

    void setBookInfo(KitabooFixedBook book);

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    void setZoomScale(float scaleFactor);

    void setData(HighlightItem data, boolean flag);

    HighlightItem getData();
}
