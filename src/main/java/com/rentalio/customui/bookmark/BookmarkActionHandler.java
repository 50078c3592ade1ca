package com.rentalio.customui.bookmark;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup of actions shown for a page's bookmark. It is closed when the bookmark button's
 * window or configuration changes; configChanged tells whether a configuration change closed it.
 */
public class BookmarkActionHandler extends PopupWindow {

    private boolean configChanged;

    public BookmarkActionHandler(Context context) {
        super(context);
    }

    public boolean isConfigChanged() {
        return configChanged;
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }
}
