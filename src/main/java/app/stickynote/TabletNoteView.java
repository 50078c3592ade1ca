/*
 * Adds only a public setupView to NoteSharePopup, and it delegates to the inherited setupClasses;
 * construction passes all arguments unchanged to the parent.
 */
package app.stickynote;

import android.content.Context;

import callback.SlideshowCallback;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * The note sharing view of the tablet ("tabenterprise") player: the same class/user picker as
 * the mobile NoteSharePopup, filled each time the note container is shown.
 */
public class TabletNoteView extends NoteSharePopup {

	public TabletNoteView(Context context, SlideshowCallback listener, HighlightVO highlightVO) {
		super(context, listener, highlightVO);
	}

	public void setupView() {
		setupClasses();
	}
}
