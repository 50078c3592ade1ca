package epub.content;

/**
 * The page loading that BookContentReader serves; kept by the reader as its callback.
 */
public interface PageLoadTask {

    /** The unzipped book's folder, ending with a slash. */
    String getBasePath();
}
