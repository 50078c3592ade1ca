package listener;

/**
 * Registered with GlobalDataManager by the fixed-layout EPUB reader: told to highlight the word
 * the read-aloud audio is at (by its id), to highlight the first word, and to close the audio sync.
 */
public interface AudioHighlightListener {

    void highlightAudioText(String id);

    void highlightFirstAudioText();

    default void closeAudioSync() {
    }
}
