/*
 * Turns a package document into a BookVO in one pass. Metadata comes from the first non-blank
 * element of each name, every item element becomes a Manifest entry, and every linear itemref adds
 * its idref to the spine. Elements are matched by local name in any namespace, so prefixed and
 * unprefixed forms are read alike. A field whose element is missing keeps whatever BookVO gives
 * it.
 */
package com.rentalio.epubreader.Parsers;

import com.rentalio.epubreader.datamodel.BookVO;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an EPUB package document (the .opf file container.xml names): the book's metadata, its
 * manifest and its spine, in document order.
 */
public class BookParser {

    public BookVO parse(String contentPath) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The look-ups below match on namespace and local name, which the DOM fills in only when
        // parsing is namespace-aware.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new File(contentPath));

        BookVO book = new BookVO();
        String title = firstText(doc, "title");
        if (title != null) {
            book.setBookTitle(title);
        }
        String creator = firstText(doc, "creator");
        if (creator != null) {
            book.setAuthorName(creator);
        }
        String publisher = firstText(doc, "publisher");
        if (publisher != null) {
            book.setPublisher(publisher);
        }
        String language = firstText(doc, "language");
        if (language != null) {
            book.setLanguage(language);
        }
        String description = firstText(doc, "description");
        if (description != null) {
            book.setDescription(description);
        }

        NodeList items = doc.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            // The DOM returns "" for an absent attribute, so "" is turned into null here; id, href
            // and media-type stay "" when they are missing.
            String overlay = item.getAttribute("media-overlay");
            book.addManifest(book.new Manifest(item.getAttribute("id"), item.getAttribute("href"),
                    item.getAttribute("media-type"), overlay.isEmpty() ? null : overlay));
        }

        NodeList itemRefs = doc.getElementsByTagNameNS("*", "itemref");
        for (int i = 0; i < itemRefs.getLength(); i++) {
            Element itemRef = (Element) itemRefs.item(i);
            // An absent linear attribute reads as "" and is kept; only "no" in any case, such as
            // "NO", leaves an itemref out of the spine.
            if (!"no".equalsIgnoreCase(itemRef.getAttribute("linear"))) {
                book.addSpine(itemRef.getAttribute("idref"));
            }
        }
        return book;
    }

    /**
     * Returns the trimmed text of the first matching element that is not blank, e.g. " " followed
     * by " Moby Dick " gives "Moby Dick"; null when every match is blank or there is none.
     */
    private static String firstText(Document doc, String localName) {
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String text = node.getTextContent();
            if (text != null && !text.trim().isEmpty()) {
                return text.trim();
            }
        }
        return null;
    }
}
