/*
 * Builds a three-page fixed-layout book folder for renderer tests: a small title XML, an encrypted
 * PDF and an SQLite database whose rows describe the same pages. write produces these in turn and
 * then draws one flat-coloured thumbnail per page. The constants tie the parts together: the PDF
 * password is derived from ISBN and TITLE, which are also stored in the Book table, and the word
 * box in PdfExtract uses the same WORD_X, WORD_W, LINE_Y and LINE_H as the grey block drawn on
 * page 2, so a test can check a highlight against pixels. writeDatabase needs an Android SQLite
 * implementation at run time, as under Robolectric.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.database.sqlite.SQLiteDatabase;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A small fixed-page book laid out the way a downloaded one lies in its folder: assets/xml-bin/eBook.xml
 * (title), assets/xml-bin/xml.sqlite (the per-book database: pages, chapters, page text for the search,
 * word rectangles and a glossary entry, GLOSSARY_ID) and assets/pdf/chapter0/ebook.pdf, protected with the
 * book's key (Base64 of ISBN + title).
 * Three pages of 300 x 400 points: page 1 has a black block in its top left quarter, page 2 the word
 * "harbour" at (40..120, 100..120) in page points with a grey block under it, page 3 is blank. The package's
 * page thumbnails, assets/images/thumbnails/page_N.png, are 30 x 40 pictures of one colour each.
 */
final class SampleFixedBook {

    static final String ISBN = "9780000000002";
    static final String TITLE = "Harbour Pages";
    static final float PAGE_W = 300;
    static final float PAGE_H = 400;
    static final String WORD = "harbour";
    /**
     * Word box in page points measured from the top, with LINE_Y as the line's lower edge: with
     * LINE_H 20, the word covers y 100..120 and x 40..120.
     */
    static final float WORD_X = 40, WORD_W = 80, LINE_Y = 120, LINE_H = 20;
    static final String GLOSSARY_ID = "1", GLOSSARY_TEXT = "A steep face of rock above the sea.";
    /**
     * RGB colours of the thumbnails for pages 1, 2 and 3 in that order; write reads exactly three
     * of them.
     */
    private static final int[] THUMB_COLORS = {0xCC0000, 0x00AA00, 0x0000CC};

    private SampleFixedBook() {
    }

    static File write(File folder) throws IOException {
        write(folder, "assets/xml-bin/eBook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<eBook><title>" + TITLE + "</title><BookOrientation>Lock Portrait</BookOrientation></eBook>");
        // The open password is the Base64 of ISBN followed by TITLE, encoded as UTF-8; a reader
        // must derive the same string to open the PDF.
        writePdf(new File(folder, "assets/pdf/chapter0/ebook.pdf"),
                Base64.getEncoder().encodeToString((ISBN + TITLE).getBytes(StandardCharsets.UTF_8)));
        writeDatabase(new File(folder, "assets/xml-bin/xml.sqlite"));
        // Each thumbnail is filled entirely with one colour, so sampling any pixel tells which
        // page's picture was loaded; the files are named page_1 to page_3.
        for (int i = 0; i < 3; i++) {
            java.awt.image.BufferedImage thumb = new java.awt.image.BufferedImage(30, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D paint = thumb.createGraphics();
            paint.setColor(new java.awt.Color(THUMB_COLORS[i]));
            paint.fillRect(0, 0, 30, 40);
            File png = new File(folder, "assets/images/thumbnails/page_" + (i + 1) + ".png");
            png.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(thumb, "png", png);
        }
        return folder;
    }

    private static void writePdf(File pdf, String password) throws IOException {
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            // Pages 1 and 2 get a filled rectangle each; on the third pass (i == 2) neither branch
            // runs, which leaves page 3 blank.
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(new PDRectangle(PAGE_W, PAGE_H));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // PDF y runs upwards from the bottom of the page
                    if (i == 0) {
                        content.setNonStrokingColor(0f, 0f, 0f);
                        // In bottom-up coordinates the rectangle starts at (0, 200) and is 150 x
                        // 200, which is the top-left quarter of the 300 x 400 page.
                        content.addRect(0, PAGE_H / 2, PAGE_W / 2, PAGE_H / 2);
                        content.fill();
                    } else if (i == 1) {
                        content.setNonStrokingColor(0.5f, 0.5f, 0.5f);
                        // Turns LINE_Y into bottom-up coordinates: 400 - 120 = 280, so the block
                        // spans y 280..300, which is the band 100..120 measured from the top,
                        // under the word's box.
                        content.addRect(WORD_X, PAGE_H - LINE_Y, WORD_W, LINE_H);
                        content.fill();
                    }
                }
            }
            // The user password is the book key and the owner password is that key prefixed with
            // owner-; a default AccessPermission grants every permission. protect must be called
            // before save, because the encryption is applied when the document is written.
            doc.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            doc.save(pdf);
        }
    }

    /**
     * Each table is created with a plain CREATE TABLE, so the file must not already hold these
     * tables; every call expects a fresh folder.
     */
    private static void writeDatabase(File file) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE Book (ISBN TEXT, title TEXT)");
            db.execSQL("CREATE TABLE Chapter (chapterID INTEGER, title TEXT)");
            db.execSQL("CREATE TABLE Page (pageID INTEGER, displayNum TEXT, chapterID INTEGER)");
            db.execSQL("CREATE TABLE Search (pageNum INTEGER, pageText TEXT)");
            db.execSQL("CREATE TABLE PdfExtract (paraID INTEGER, lineID INTEGER, lineY REAL, lineH REAL, wordID INTEGER,"
                    + " wordX REAL, wordW REAL, wordText TEXT, pageID INTEGER, rowID INTEGER)");
            // Link and AudioSync are created but get no rows, so queries against them return empty
            // results instead of failing on a missing table.
            db.execSQL("CREATE TABLE Link (linkID INTEGER, pageID INTEGER, folioNumber TEXT, type TEXT, box TEXT, alpha TEXT,"
                    + " url TEXT, groupName TEXT, properties TEXT, layer TEXT, iconURL TEXT, tooltip TEXT, x TEXT, y TEXT)");
            db.execSQL("CREATE TABLE AudioSync (linkID INTEGER, cueStartPoint REAL, cueEndPoint REAL, imgX REAL, imgY REAL,"
                    + " imgW REAL, imgH REAL, wordID TEXT, groupStatus TEXT)");
            db.execSQL("CREATE TABLE ToC (tocID INTEGER, title TEXT, type TEXT, pageID INTEGER, parentId INTEGER)");
            db.execSQL("CREATE TABLE Glossary (glossaryID TEXT, keyword TEXT, description TEXT, alphabet TEXT,"
                    + " audioPath TEXT, videoPath TEXT, imagePath TEXT, URL TEXT)");
            // The same ISBN and TITLE here are the values the PDF password is derived from.
            db.execSQL("INSERT INTO Book VALUES (?, ?)", new Object[] {ISBN, TITLE});
            // the word's picture is images/a.png of the book; it has no audio, video or web page
            db.execSQL("INSERT INTO Glossary VALUES (?, 'cliff', ?, 'C', '/', '/', 'images/a.png', '')",
                    new Object[] {GLOSSARY_ID, GLOSSARY_TEXT});
            db.execSQL("INSERT INTO Chapter VALUES (1, 'The Coast')");
            String[] texts = {"A dark cliff above the sea.", "Boats rest in the harbour at night.", "The end."};
            // Pages 1 to 3 all belong to chapter 1, with displayNum holding the page number as
            // text; each page's Search row holds that page's sentence for text search.
            for (int i = 1; i <= 3; i++) {
                db.execSQL("INSERT INTO Page VALUES (?, ?, 1)", new Object[] {i, String.valueOf(i)});
                db.execSQL("INSERT INTO Search VALUES (?, ?)", new Object[] {i, texts[i - 1]});
            }
            // Only page 2's sentence gets word boxes: without the full stop and split on spaces it
            // gives seven words (Boats, rest, in, the, harbour, at, night).
            String[] words = texts[1].replace(".", "").split(" ");
            float x = 10;
            for (int w = 0; w < words.length; w++) {
                boolean hit = words[w].equals(WORD);
                float wordX = hit ? WORD_X : x;
                float wordW = hit ? WORD_W : 25;
                // Column order: paraID 1, lineID 1, lineY, lineH, wordID, wordX, wordW, wordText,
                // pageID 2, rowID; wordID and rowID both run from 1 to 7.
                db.execSQL("INSERT INTO PdfExtract VALUES (1, 1, ?, ?, ?, ?, ?, ?, 2, ?)",
                        new Object[] {LINE_Y + (hit ? 0 : 40), LINE_H, w + 1, wordX, wordW, words[w], w + 1});
                x += 30;
            }
            // A single top-level entry (parentId 0) for the chapter, pointing at page 1.
            db.execSQL("INSERT INTO ToC VALUES (1, 'The Coast', 'chapter', 1, 0)");
        } finally {
            // Closing in finally releases the file even when a statement fails, so the renderer
            // can open it from disk afterwards.
            db.close();
        }
    }

    /**
     * Resolves path under folder and creates the missing parent folders first, since
     * FileOutputStream does not create them.
     */
    private static void write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
