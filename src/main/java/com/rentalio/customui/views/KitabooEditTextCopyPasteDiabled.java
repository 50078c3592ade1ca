/*
 * Blocks copy, cut and paste on demand in two ways. A callback refuses to open the selection and
 * insertion action menus while menuDisabled is set, and an override drops those commands.
 * disableMenu and enableMenu change the flag and long-click together, and every constructor
 * installs the callback.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field whose copy, cut and paste menu can be switched off (disableMenu) and on again
 * (enableMenu), e.g. for a note that may not be copied.
 */
public class KitabooEditTextCopyPasteDiabled extends AppCompatEditText {

    /**
     * Read on each menu request and each command, so a change takes effect at the next long press.
     */
    private boolean menuDisabled;

    private final ActionMode.Callback blockingCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false stops the action mode from starting, so no menu appears.
            return !menuDisabled;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return !menuDisabled;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returning false leaves the handling of menu items to the default behaviour.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public KitabooEditTextCopyPasteDiabled(Context context) {
        super(context);
        init();
    }

    public KitabooEditTextCopyPasteDiabled(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KitabooEditTextCopyPasteDiabled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The same callback covers both selected text and the insertion cursor's paste menu.
        setCustomSelectionActionModeCallback(blockingCallback);
        setCustomInsertionActionModeCallback(blockingCallback);
    }

    public void disableMenu() {
        menuDisabled = true;
        // Turning off long-click also removes the long press that would start a selection.
        setLongClickable(false);
    }

    public void enableMenu() {
        menuDisabled = false;
        setLongClickable(true);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Blocks these commands even when they arrive without the menu, for example from a
        // keyboard shortcut. Other ids, such as select all, still go through.
        if (menuDisabled && (id == android.R.id.copy || id == android.R.id.cut || id == android.R.id.paste
                || id == android.R.id.pasteAsPlainText)) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
