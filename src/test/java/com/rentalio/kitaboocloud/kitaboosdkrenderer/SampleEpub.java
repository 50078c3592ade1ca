/*
 * Writes a minimal reflowable EPUB 3 as an unpacked folder tree, for tests that open a book from
 * disk. write creates each text file through the private write helper, which makes parent folders
 * and stores the text as UTF-8, and then writes the image bytes directly. The container file
 * points to OEBPS/content.opf, whose manifest and spine name the chapters through CHAPTER_ONE and
 * CHAPTER_TWO, so the package, the navigation document and the files on disk always agree on
 * paths. Tests can look for CHAPTER_ONE_TEXT and CHAPTER_TWO_TEXT in what the reader shows,
 * because each chapter embeds its constant verbatim as its only paragraph.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A small reflowable EPUB laid out the way a downloaded book lies in its folder: two chapters, a
 * navigation document (the table of contents) and one image.
 */
public final class SampleEpub {

    /**
     * Placed unchanged inside paragraph p1 of chapter one, so a test can search for this exact
     * string.
     */
    static final String CHAPTER_ONE_TEXT = "It was a bright cold day in April.";
    static final String CHAPTER_TWO_TEXT = "The second chapter begins at the harbour.";
    /**
     * Chapter paths relative to OEBPS: they serve as manifest and table-of-contents hrefs and,
     * prefixed with OEBPS/, as file paths on disk, so changing a value moves the file and every
     * reference together.
     */
    static final String CHAPTER_ONE = "text/chapter1.xhtml";
    static final String CHAPTER_TWO = "text/chapter2.xhtml";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private SampleEpub() {
    }

    /**
     * Fills folder and returns that same folder, so a caller can pass the result straight on;
     * files already at these paths are overwritten, because FileOutputStream truncates them.
     */
    public static File write(File folder) throws IOException {
        // The mimetype file holds only the media type, with no trailing newline.
        write(folder, "mimetype", "application/epub+zip");
        write(folder, "META-INF/container.xml",
                "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // The spine lists ch1 and then ch2, which fixes the reading order; nav and the image
        // appear in the manifest but not in the spine.
        write(folder, "OEBPS/content.opf",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"bookid\">9780000000001</dc:identifier>"
                        + "<dc:title>Sample Book</dc:title><dc:creator>A. Writer</dc:creator><dc:language>en</dc:language>"
                        + "<meta property=\"rendition:layout\">reflowable</meta></metadata>"
                        + "<manifest>"
                        + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                        + "<item id=\"ch1\" href=\"" + CHAPTER_ONE + "\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"ch2\" href=\"" + CHAPTER_TWO + "\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"img\" href=\"images/harbour.png\" media-type=\"image/png\"/>"
                        + "</manifest><spine><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>");
        // The second entry targets the fragment harbour, which is the id of chapter two's heading,
        // so a jump from the table of contents lands on an element that exists.
        write(folder, "OEBPS/nav.xhtml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                        + "<head><title>Contents</title></head><body><nav epub:type=\"toc\" id=\"toc\"><ol>"
                        + "<li><a href=\"" + CHAPTER_ONE + "\">Chapter One</a></li>"
                        + "<li><a href=\"" + CHAPTER_TWO + "#harbour\">Chapter Two</a></li>"
                        + "</ol></nav></body></html>");
        write(folder, "OEBPS/" + CHAPTER_ONE,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>Chapter One</title></head><body><h1 id=\"c1\">Chapter One</h1><p id=\"p1\">"
                        + CHAPTER_ONE_TEXT + "</p></body></html>");
        // The image src climbs out of text/ to reach OEBPS/images/harbour.png, the file written
        // just below.
        write(folder, "OEBPS/" + CHAPTER_TWO,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>Chapter Two</title></head><body><h1 id=\"harbour\">Chapter Two</h1><p id=\"p2\">"
                        + CHAPTER_TWO_TEXT + "</p><img src=\"../images/harbour.png\" alt=\"harbour\"/></body></html>");
        File image = new File(folder, "OEBPS/images/harbour.png");
        image.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(image)) {
            // The image bytes are written as they are, rather than through the text helper, so
            // they are never re-encoded as UTF-8.
            out.write(PNG_1X1);
        }
        return folder;
    }

    /**
     * Resolves path against folder, so slashes in path produce nested folders; parents are created
     * first because FileOutputStream does not create them, and if mkdirs fails the stream
     * constructor throws instead.
     */
    private static void write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 1x1 blue PNG. */
    private static final byte[] PNG_1X1 = {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52,
            0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x08, 0x02, 0x00, 0x00, 0x00, (byte) 0x90, 0x77, 0x53,
            (byte) 0xDE, 0x00, 0x00, 0x00, 0x0C, 0x49, 0x44, 0x41, 0x54, 0x08, (byte) 0xD7, 0x63, 0x60, 0x60, (byte) 0xF8,
            0x0F, 0x00, 0x01, 0x04, 0x01, 0x00, 0x5F, (byte) 0xE5, (byte) 0xC3, 0x4B, 0x00, 0x00, 0x00, 0x00, 0x49,
            0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82
    };
}
