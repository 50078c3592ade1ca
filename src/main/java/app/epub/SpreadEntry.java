/*
 * Holds the immutable left and right page paths of a two-page pager item; callers must allow for a
 * null right page.
 */
package app.epub;

/**
 * A pager item that shows a two-page spread: the paths of the left and right pages' files. The
 * right page is null when the book ends on a left page.
 */
public class SpreadEntry {

    private final String leftPage;
    private final String rightPage;

    public SpreadEntry(String leftPage, String rightPage) {
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    public String getLeftPage() {
        return leftPage;
    }

    public String getRightPage() {
        return rightPage;
    }
}
