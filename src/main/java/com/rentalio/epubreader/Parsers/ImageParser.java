/*
 * Returns the image reference as written in the markup, without resolving it against the file's
 * folder; a missing file gives "" rather than an exception.
 */
package com.rentalio.epubreader.Parsers;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Finds the first image of a document (the cover page): the src of its first img, or the href of
 * its first svg image; "" when there is none.
 */
public class ImageParser {

    public String getImagePath(String htmlPath) throws IOException {
        File file = new File(htmlPath);
        if (!file.exists()) {
            return "";
        }
        Document doc = Jsoup.parse(file, "UTF-8");
        Element img = doc.selectFirst("img[src]");
        if (img != null) {
            return img.attr("src");
        }
        Element svgImage = doc.selectFirst("image");
        if (svgImage != null) {
            String href = svgImage.attr("xlink:href");
            // xlink:href is read first; when it is absent or empty the plain href is used, which
            // may also be "".
            return href.isEmpty() ? svgImage.attr("href") : href;
        }
        return "";
    }
}
