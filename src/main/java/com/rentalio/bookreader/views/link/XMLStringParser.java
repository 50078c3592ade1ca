/*
 * Turns an XML string into a W3C DOM Document through a lazily created singleton. The singleton
 * has no fields, and every call builds its own DocumentBuilder, so calls never share parser state.
 * Empty input and parse failures both give null.
 */
package com.rentalio.bookreader.views.link;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML string (a link's properties) into a DOM document.
 */
public class XMLStringParser {

    private static XMLStringParser xmlParser;

    public static synchronized XMLStringParser getXmlParser() {
        if (xmlParser == null) {
            xmlParser = new XMLStringParser();
        }
        return xmlParser;
    }

    /**
     * @return the document, or null when the text is empty or not XML
     */
    public Document getDomElement(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            // A new builder is made on each call, because DocumentBuilder is not thread-safe and
            // the singleton may be shared. Any failure falls to the catch, so "  " or "<a>" with
            // no closing tag both give null.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            return builder.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
