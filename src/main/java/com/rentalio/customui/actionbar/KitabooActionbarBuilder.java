package com.rentalio.customui.actionbar;

import android.view.View;

/**
 * The reader's action bar: its items are told to the host through KitabooActionBarMenuClick.
 */
public class KitabooActionbarBuilder {

    /**
     * Told which item of the action bar (or of its overflow list) was tapped; the view carries the
     * item's id.
     */
    public interface KitabooActionBarMenuClick {
        void onMenuItemClick(View view);
    }
}
