/*
 * Picks the parser from the file extension, walks every entry of the NCX or nav document in
 * document order, and hands each to addChapter, which appends one Chapter. Nested entries are
 * flattened: a parent comes before its children, and each entry gets the next index. A missing
 * file gives an empty TableOfContent.
 */
package com.rentalio.epubreader.Parsers;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.xml.sax.SAXException;

/**
 * Reads the table of contents of a reflowable EPUB into chapters: an EPUB 2 NCX (navPoint) or an
 * EPUB 3 navigation document (nav with epub:type toc). Each entry's href is split into the file
 * and its anchor, and the manifest item of the file gives the chapter's id.
 */
public class TocParser {

    public TableOfContent parse(String tocPath, ArrayList<BookVO.Manifest> manifestList) throws ParserConfigurationException, SAXException, IOException {
        TableOfContent toc = new TableOfContent();
        File tocFile = new File(tocPath);
        if (!tocFile.exists()) {
            return toc;
        }
        String tocDir = tocPath.contains("/") ? tocPath.substring(0, tocPath.lastIndexOf('/') + 1) : "";
        // The check ignores case, so "toc.NCX" counts as NCX; any other extension is read as an
        // HTML navigation document.
        boolean ncx = tocPath.toLowerCase().endsWith(".ncx");
        Document doc = Jsoup.parse(new java.io.FileInputStream(tocFile), "UTF-8", "",
                ncx ? Parser.xmlParser() : Parser.htmlParser());

        if (ncx) {
            for (Element navPoint : doc.select("navPoint")) {
                // selectFirst searches the navPoint's whole subtree in document order, so the
                // label and content it finds are the entry's own when they come before the nested
                // navPoints.
                Element label = navPoint.selectFirst("navLabel > text");
                Element content = navPoint.selectFirst("content");
                // A navPoint without a content element adds no chapter.
                if (content != null) {
                    addChapter(toc, label != null ? label.text() : "", content.attr("src"), manifestList);
                }
            }
        } else {
            // Falls back to the first nav of any kind when no nav is marked as the toc.
            Element nav = doc.selectFirst("nav[epub:type=toc]");
            if (nav == null) {
                nav = doc.selectFirst("nav");
            }
            if (nav != null) {
                // Only links that have an href count, at any depth; heading spans without a link
                // add nothing.
                for (Element link : nav.select("li > a[href]")) {
                    addChapter(toc, link.text(), link.attr("href"), manifestList);
                }
            }
        }
        return toc;
    }

    private void addChapter(TableOfContent toc, String title, String src, ArrayList<BookVO.Manifest> manifestList) {
        String href = src;
        String anchor = "";
        // Splits at the first '#': "text/ch2.xhtml#sec3" gives href "text/ch2.xhtml" and anchor
        // "sec3", and "#top" gives href "" and anchor "top".
        int hash = src.indexOf('#');
        if (hash >= 0) {
            href = src.substring(0, hash);
            anchor = src.substring(hash + 1);
        }
        TableOfContent.Chapter chapter = new TableOfContent.Chapter();
        chapter.setTitle(title.trim());
        chapter.setHref(href);
        chapter.setAnchor(anchor);
        if (manifestList != null) {
            for (BookVO.Manifest manifest : manifestList) {
                // Exact, case-sensitive string match on the manifest href; with no match or a null
                // list, the chapter's id is left unset.
                if (href.equals(manifest.href)) {
                    chapter.setId(manifest.id);
                    break;
                }
            }
        }
        // The index is 0-based, counted from the entries already added, and the chapter number is
        // its 1-based text: the third entry gets index 2 and "3".
        int index = toc.getChapterList().size();
        chapter.setIndex(index);
        chapter.setChapterNumber(String.valueOf(index + 1));
        toc.addChapter(chapter);
    }
}
