/*
 * Callback for note icon gestures and highlight picks; note gestures pass the icon view, picks
 * pass the chosen highlight.
 */
package app.highlight;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Told when the user taps or long-presses a note icon on the page, or picks a highlight (from the
 * page or from the list of notes under a note icon).
 */
public interface HighlightSelectListener {

    void onNoteTapped(NoteIconButton noteIconButton);

    void onNoteLongPressed(NoteIconButton noteIconButton);

    void onHighlightTapped(HighlightVO highlight);
}
