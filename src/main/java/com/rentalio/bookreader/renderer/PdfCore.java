/*
 * Opens the book's PDF once in the constructor and keeps the Pdfium document for the object's
 * lifetime. The page count is read once; page sizes and page bitmaps are fetched on demand.
 * getPageSize and the full drawPage are synchronized on the instance, so calls from the reader's
 * background threads reach the single Pdfium document one at a time. The short drawPage only fills
 * renderAnnot with true and delegates to the full one.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.ParcelFileDescriptor;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import reader.ReaderCallback;

/**
 * The fixed-page book's PDF, opened once with the book's key through Pdfium: page count, page
 * sizes and drawing a part of a page at a zoom into a bitmap for the page views.
 */
public class PdfCore {

    private final PdfiumCore core;
    private final PdfDocument document;
    private final ReaderCallback readerCallback;
    private final int pageCount;
    /**
     * Never null: setHighlights replaces a null list with an empty one.
     */
    private ArrayList<String> highlights = new ArrayList<>();

    /**
     * Opens the PDF at pdfFile with encryptKey as its password; a wrong key or a missing file
     * throws.
     */
    public PdfCore(Context context, String uri, String encryptKey, File pdfFile,
                   ReaderCallback readerCallback) throws IOException {
        this.core = new PdfiumCore(context);
        // The file is opened read-only and its descriptor is handed to Pdfium with the key;
        // ParcelFileDescriptor.open throws FileNotFoundException for a missing file, and either
        // failure leaves the constructor through IOException.
        this.document = core.newDocument(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY),
                encryptKey);
        // Counted once; drawPage checks page numbers against this value.
        this.pageCount = core.getPageCount(document);
        this.readerCallback = readerCallback;
        // the page views read the page sizes of the open book through GlobalDataManager
        GlobalDataManager.getInstance().setPdfuimDoc(document, core);
    }

    public int countPages() {
        return pageCount;
    }

    /** The size of the page (0-based) in PDF points. */
    public synchronized PointF getPageSize(int pageNumber) {
        // Opens the page before its size is read; the method is synchronized because every caller
        // shares the one Pdfium document.
        core.openPage(document, pageNumber);
        return new PointF(core.getPageWidthPoint(document, pageNumber),
                core.getPageHeightPoint(document, pageNumber));
    }

    /**
     * Draws the patch of page pageNumber (0-based) that starts at (srcX, srcY) of the page scaled to
     * pageX x pageY pixels, into a new bitmap of origWidth x origHeight.
     */
    public Bitmap drawPage(int pageNumber, int origWidth, int origHeight, int srcX, int srcY,
                           int pageX, int pageY, float zoom, boolean printable) {
        return drawPage(pageNumber, origWidth, origHeight, srcX, srcY, pageX, pageY, zoom, true, printable);
    }

    public synchronized Bitmap drawPage(int pageNumber, int origWidth, int origHeight, int srcX, int srcY,
                                        int pageX, int pageY, float zoom, boolean renderAnnot, boolean printable) {
        // At least 1x1, since Bitmap.createBitmap throws on a zero or negative size; a 0x300
        // request yields a 1x300 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, origWidth), Math.max(1, origHeight), Bitmap.Config.ARGB_8888);
        // An out-of-range page gets the new, blank bitmap instead of an exception.
        if (pageNumber < 0 || pageNumber >= pageCount) {
            return bitmap;
        }
        core.openPage(document, pageNumber);
        // The negative offsets shift the page so that the point (srcX, srcY) of the page scaled to
        // pageX x pageY lands at the bitmap's top-left. With srcX 200 and pageX 1000, the bitmap
        // shows the scaled page from column 200 onward.
        core.renderPageBitmap(document, bitmap, pageNumber, -srcX, -srcY, pageX, pageY);
        return bitmap;
    }

    /** The words marked on the pages (search hits), kept for the page views. */
    public void setHighlights(ArrayList<String> highlights) {
        this.highlights = highlights != null ? highlights : new ArrayList<String>();
    }
}
