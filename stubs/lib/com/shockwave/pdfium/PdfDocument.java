/*
 * Stand-in for com.shockwave.pdfium.PdfDocument of PdfiumAndroid, whose native Pdfium code cannot
 * run on the JVM host. Written from the app's callers: an open PDF document. It holds the document
 * parsed by Apache PDFBox (org.apache.pdfbox:pdfbox, from Maven Central), which does the work.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.HashMap;
import java.util.Map;

public class PdfDocument {

    final PDDocument document;
    final PDFRenderer renderer;
    /** Pages opened with PdfiumCore.openPage and not closed yet, by page index. */
    final Map<Integer, PDPage> openPages = new HashMap<>();

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }
}
