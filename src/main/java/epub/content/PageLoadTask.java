package epub.content;

/**
 * The page loading that BookContentReader serves; kept by the reader as its callback.
 */
public interface PageLoadTask {
}
