/*
 * Its default methods forward onNoteSingleTap and onNoteLongPress to onNoteTapped and
 * onNoteLongPressed, so implementers only write the three inherited methods.
 */
package app.highlight;

/**
 * Told of the gestures on a note icon of the page. The highlight manager that places the icons
 * takes them as a tap or a long press on the note.
 */
public interface NoteActionListener extends HighlightSelectListener {

    default void onNoteSingleTap(NoteIconButton noteIconButton) {
        onNoteTapped(noteIconButton);
    }

    default void onNoteLongPress(NoteIconButton noteIconButton) {
        onNoteLongPressed(noteIconButton);
    }
}
