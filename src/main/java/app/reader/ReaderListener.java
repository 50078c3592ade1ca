package app.reader;

/**
 * The reader callback kept by the listener registry of the reader's popups.
 */
public interface ReaderListener {
}
