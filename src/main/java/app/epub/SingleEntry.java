/*
 * Holds one immutable page path for a single-page pager item.
 */
package app.epub;

/**
 * A pager item that shows one page: the path of the page's file.
 */
public class SingleEntry {

    private final String page;

    public SingleEntry(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
