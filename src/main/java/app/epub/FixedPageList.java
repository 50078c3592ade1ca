/*
 * addPage fills three parallel lists together, so index i of each names the same page. The getters
 * hand out the live lists, so adding to or removing from one of them directly breaks that
 * alignment.
 */
package app.epub;

import java.util.ArrayList;

import model.PageData;

/**
 * The pages of a fixed-layout EPUB's spine: each page's href as the package names it, the full
 * path of its file, and the page object the reader tracks it by.
 */
public class FixedPageList {

    private final ArrayList<String> pageHrefs = new ArrayList<>();
    private final ArrayList<String> filePaths = new ArrayList<>();
    private final ArrayList<PageData> pages = new ArrayList<>();

    public void addPage(String href, String filePath, PageData page) {
        pageHrefs.add(href);
        filePaths.add(filePath);
        pages.add(page);
    }

    public ArrayList<String> getPageHrefs() {
        return pageHrefs;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public ArrayList<PageData> getPages() {
        return pages;
    }
}
