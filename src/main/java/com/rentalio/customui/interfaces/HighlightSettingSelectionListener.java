/*
 * Two signals with no arguments, so the implementer reads the new choices from its own state.
 */
package com.rentalio.customui.interfaces;

/**
 * Told when the receive or share choice of a user changes in the highlight sharing list, so the
 * header's select-all state can follow.
 */
public interface HighlightSettingSelectionListener {

	void highlightReceiveSelected();

	void highlightSharedSelected();
}
