package page;

import java.util.ArrayList;

import app.epub.SingleEntry;
import app.epub.SpreadEntry;
import model.PageData;

/**
 * The pages of a fixed-layout EPUB in reading order, with the pager items made from them: one
 * entry a page for portrait, and one entry a two-page spread (pages 2n and 2n + 1) for landscape.
 */
public class PageGroup {

    private final ArrayList<PageData> pages = new ArrayList<>();
    private final ArrayList<SingleEntry> singleEntries = new ArrayList<>();
    private final ArrayList<SpreadEntry> spreadEntries = new ArrayList<>();

    /**
     * filePaths holds the full path of each page's file, in the order of pages.
     */
    public PageGroup(ArrayList<PageData> pages, ArrayList<String> filePaths) {
        this.pages.addAll(pages);
        for (String path : filePaths) {
            singleEntries.add(new SingleEntry(path));
        }
        for (int i = 0; i < filePaths.size(); i += 2) {
            spreadEntries.add(new SpreadEntry(filePaths.get(i), i + 1 < filePaths.size() ? filePaths.get(i + 1) : null));
        }
    }

    public ArrayList<PageData> getPages() {
        return pages;
    }

    public ArrayList<SingleEntry> getSingleEntries() {
        return singleEntries;
    }

    public ArrayList<SpreadEntry> getSpreadEntries() {
        return spreadEntries;
    }
}
