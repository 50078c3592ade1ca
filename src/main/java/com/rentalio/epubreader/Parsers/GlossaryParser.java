/*
 * Both methods use Jsoup's XML parser, so tag names keep their case and no html or body is added.
 * parseGlossary returns a fresh list on each call, while parseResources refills the one list that
 * getResources hands out.
 */
package com.rentalio.epubreader.Parsers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import model.NoteRecord;
import model.Resource;

/**
 * Reads a book's glossary.xml (one element per term: its id attribute names the term, its text is
 * the definition) and its resource.xml (one element per resource with type, caption and href
 * attributes).
 */
public class GlossaryParser {

    /**
     * The same list object is kept across calls; parseResources clears it first, so a reference
     * obtained earlier sees the new contents.
     */
    private final ArrayList<Resource> resources = new ArrayList<Resource>();

    public ArrayList<NoteRecord> parseGlossary(InputStream inputStream) throws IOException {
        ArrayList<NoteRecord> glossary = new ArrayList<NoteRecord>();
        Document doc = Jsoup.parse(inputStream, "UTF-8", "", Parser.xmlParser());
        // Every element with an id becomes a record, nested ones included; text() covers
        // descendants, so a term that holds an id-bearing child yields two records.
        for (Element element : doc.select("[id]")) {
            NoteRecord record = new NoteRecord();
            record.setGlossaryId(element.id());
            record.setDefinition(element.text());
            glossary.add(record);
        }
        return glossary;
    }

    public void parseResources(InputStream inputStream) throws IOException {
        resources.clear();
        Document doc = Jsoup.parse(inputStream, "UTF-8", "", Parser.xmlParser());
        for (Element element : doc.select("[href]")) {
            Resource resource = new Resource();
            resource.setType(element.attr("type"));
            // A caption attribute wins even when empty, so caption="" gives ""; the element's text
            // is used only when the attribute is absent.
            resource.setCaption(element.hasAttr("caption") ? element.attr("caption") : element.text());
            resource.setHref(element.attr("href"));
            resources.add(resource);
        }
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }
}
