/*
 * Single-method callback: the dragged note arrives as a HighlightVO, the same type used for
 * highlights.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Told when a sticky note on a fixed-layout EPUB page has been dragged to a new place.
 */
public interface AddFixedEpubStickyNoteCallback {

    void onStickyNoteDragged(HighlightVO highlight);
}
