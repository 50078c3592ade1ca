/*
 * Passes XML reading on to two Utils classes: one parses a file into a DOM Document, the other
 * reads the text of one tag under an element.
 */
package util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reading the book's XML files (eBook.xml, web.xml).
 */
public class XmlUtils {

    /** The parsed file, or doc when it can't be read or parsed. */
    public static Document parseDocument(String path, Document doc) {
        // doc is what comes back when the file cannot be read or parsed, so passing null gives
        // null on failure.
        return com.rentalio.epubreader.Utility.Utils.createDocumentFromFilePath(path, doc);
    }

    /** The text of the first element named tagName under element, "" when there is none. */
    public static String getTagValue(Element element, String tagName) {
        return com.rentalio.commons.utils.Utils.getValue(element, tagName);
    }
}
