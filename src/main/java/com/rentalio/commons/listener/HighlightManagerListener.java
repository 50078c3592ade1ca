package com.rentalio.commons.listener;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Told of taps and drags on the highlights and notes that the highlight manager draws.
 */
public interface HighlightManagerListener {

    void onHighlightTaped(HighlightVO highlightVO);

    void onNoteTaped(HighlightVO highlightVO);

    void onNoteDragged(HighlightVO highlightVO);

    void onStickynoteLongpress(View view);

    void closeDictionary();

    void closeStickyNoteOverLay(float xPos, float yPos);

    void highlightDrawCompleted(HighlightVO highlightVO);

    void onPagetextSelected(Rect rect, String text);
}
