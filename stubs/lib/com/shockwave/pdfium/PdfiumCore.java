/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore of PdfiumAndroid, whose native Pdfium code cannot
 * run on the JVM host. Written from the app's callers: it opens the book's password-protected PDF,
 * counts its pages, gives page sizes in points and draws a page into the android.graphics.Bitmap
 * the caller passes. The PDF work is handed on to Apache PDFBox (org.apache.pdfbox:pdfbox 2.0.x,
 * from Maven Central), which draws with java.awt: this stand-in is for the JVM host (Robolectric).
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /**
     * Reads the whole PDF behind fd (and closes fd). A wrong password throws
     * org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException, an IOException.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // fd is closed as soon as it is read, while PdfiumAndroid keeps it open until
        // closeDocument.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            // A wrong password raises PDFBox's exception, not PdfiumAndroid's
            // PdfPasswordException, so only a catch of IOException handles both.
            PDDocument document = PDDocument.load(in, password != null ? password : "",
                    MemoryUsageSetting.setupMainMemoryOnly());
            return new PdfDocument(document);
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** Opens the page at pageIndex (0-based); returns its handle. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.openPages.put(pageIndex, doc.document.getPage(pageIndex));
        // The handle is the page index itself, where PdfiumAndroid returns a native page pointer.
        return pageIndex;
    }

    public void closePage(PdfDocument doc, int pageIndex) {
        doc.openPages.remove(pageIndex);
    }

    public void closeDocument(PdfDocument doc) {
        doc.openPages.clear();
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Width of the page as shown (its rotation applied), in points (1/72 inch). */
    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        return (int) shownSize(page(doc, pageIndex))[0];
    }

    /** Height of the page as shown (its rotation applied), in points (1/72 inch). */
    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return (int) shownSize(page(doc, pageIndex))[1];
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY pixels on a white page, into bitmap with its
     * top left corner at (startX, startY); what falls outside the bitmap is left out.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        if (drawSizeX <= 0 || drawSizeY <= 0) {
            return;
        }
        float[] size = shownSize(page(doc, pageIndex));
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // PDFBox clears the page with the background colour before it draws
            graphics.setBackground(Color.WHITE);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, drawSizeX, drawSizeY);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.scale(drawSizeX / size[0], drawSizeY / size[1]);
            doc.renderer.renderPageToGraphics(pageIndex, graphics);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            graphics.dispose();
        }
        int left = Math.max(0, startX);
        int top = Math.max(0, startY);
        int right = Math.min(bitmap.getWidth(), startX + drawSizeX);
        int bottom = Math.min(bitmap.getHeight(), startY + drawSizeY);
        if (right <= left || bottom <= top) {
            return;
        }
        int[] pixels = image.getRGB(left - startX, top - startY, right - left, bottom - top, null, 0, right - left);
        bitmap.setPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
    }

    private static PDPage page(PdfDocument doc, int pageIndex) {
        PDPage page = doc.openPages.get(pageIndex);
        // A page never opened with openPage is still read here, while PdfiumAndroid answers a size
        // of 0 for such a page.
        return page != null ? page : doc.document.getPage(pageIndex);
    }

    private static float[] shownSize(PDPage page) {
        PDRectangle box = page.getCropBox();
        int rotation = ((page.getRotation() % 360) + 360) % 360;
        if (rotation == 90 || rotation == 270) {
            return new float[] {box.getHeight(), box.getWidth()};
        }
        return new float[] {box.getWidth(), box.getHeight()};
    }
}
