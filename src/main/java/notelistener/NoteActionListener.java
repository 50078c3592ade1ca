package notelistener;

import android.widget.RelativeLayout;

/**
 * Told what the user does in a sticky note dialog: delete, share (with the note's text and the
 * dialog's sharing panel), cancel or save the note.
 */
public interface NoteActionListener {

    void onDeleteNote();

    void onShareNote(String note, RelativeLayout sharingContainer);

    void onCancelNote();

    void onSaveNote(String text, boolean isImportant);
}
