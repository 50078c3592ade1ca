/*
 * Parses one chapter file with Jsoup as UTF-8 HTML and returns a map from id to text for every
 * element under body that has an id, rebuilding the public elementIds list as a side effect, so
 * read that list only after parse of the same chapter.
 */
package com.rentalio.epubreader.Parsers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xml.sax.SAXException;

/**
 * Reads a chapter document and lists its elements that carry an id: elementIds in document order,
 * and the text of each by id (what anchors, media overlays and search refer to).
 */
public class ChapterParser {

    public ArrayList<String> elementIds = new ArrayList<String>();

    public HashMap<String, String> parse(String chapterPath) throws ParserConfigurationException, SAXException, IOException {
        HashMap<String, String> elements = new HashMap<String, String>();
        // A new list is assigned rather than the old one cleared, so a list taken from an earlier
        // parse keeps its contents.
        elementIds = new ArrayList<String>();
        Document doc = Jsoup.parse(new File(chapterPath), "UTF-8");
        if (doc.body() == null) {
            return elements;
        }
        for (Element element : doc.body().select("[id]")) {
            String id = element.id();
            // For a duplicate id the id is listed once, at its first position, while the map keeps
            // the last element's text: two "p1" elements with "a" then "b" give [p1] and p1 to
            // "b".
            if (!elements.containsKey(id)) {
                elementIds.add(id);
            }
            elements.put(id, element.text());
        }
        return elements;
    }
}
