/*
 * Builds the sticky-note dialog or note view that fits the device, choosing a phone or tablet
 * class from the player_type string stored in the myPrefs shared preferences, and keeps the latest
 * result in an instance field.
 */
package app.stickynote;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import notelistener.NoteActionListener;

import callback.SlideshowCallback;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.Utils;

public class StickyNoteFactory {

    /**
     * Each field holds the last object its create method built on this factory instance.
     */
    private Dialog dialog;
    private View view;

    /**
     * Creates the note dialog for the current player type.
     */
    public Dialog createDialog(Context context, int themeId, NoteActionListener listener, HighlightVO highlight, boolean isEditable, boolean isShare) {

        // player_type is compared case-insensitively. A missing value defaults to "", which
        // selects TabletStickyNoteDialog.
        if (Utils.getSharedPreferenceStringValue(context, "myPrefs", "player_type", "").equalsIgnoreCase("mobile")) {
            int orientation = context.getResources().getConfiguration().orientation;

            dialog = new StickyNoteDialog(context, themeId, listener, highlight, isEditable, isShare);
        } else {
            dialog = new TabletStickyNoteDialog(context, themeId, listener, highlight, isEditable, isShare);
        }


        return dialog;
    }

    /**
     * Only "mobile" or "tabenterprise", in any letter case, builds a new view; any other
     * player_type, including a missing one, leaves the field unchanged.
     */
    public View createView(Context context, SlideshowCallback listener, HighlightVO highlightVO) {
        String playerType = Utils.getSharedPreferenceStringValue(context, "myPrefs", "player_type", "");

        if (playerType.equalsIgnoreCase("mobile")) {
            view = new NoteSharePopup(context, listener, highlightVO);
        } else if (playerType.equalsIgnoreCase("tabenterprise")) {
            view = new TabletNoteView(context, listener, highlightVO);
        }
        // This is null if this instance never built a matching view.
        return view;
    }

}
