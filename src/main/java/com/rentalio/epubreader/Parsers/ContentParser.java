/*
 * Extracts a display title from a chapter file, parsing it as UTF-8 HTML and falling back from the
 * document title to the first heading.
 */
package com.rentalio.epubreader.Parsers;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xml.sax.SAXException;

/**
 * Reads the title of a chapter document: its title element, else its first heading; "" when it
 * has neither.
 */
public class ContentParser {

    public String parseTitle(String chapterPath) throws ParserConfigurationException, SAXException, IOException {
        File file = new File(chapterPath);
        // A missing file gives "" instead of an IOException.
        if (!file.exists()) {
            return "";
        }
        Document doc = Jsoup.parse(file, "UTF-8");
        String title = doc.title();
        if (title != null && !title.trim().isEmpty()) {
            return title.trim();
        }
        // The first heading in document order wins whatever its level, so an h3 placed before an
        // h1 supplies the title.
        Element heading = doc.selectFirst("h1, h2, h3, h4, h5, h6");
        return heading != null ? heading.text().trim() : "";
    }
}
