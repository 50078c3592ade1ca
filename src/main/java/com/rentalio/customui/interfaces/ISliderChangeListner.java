/*
 * The page number arrives as text and the touch motion as an int.
 */
package com.rentalio.customui.interfaces;

/**
 * Told when the page scroll seek bar moves: the chapter, the page and the touch motion on it.
 */
public interface ISliderChangeListner {

    void pageScrollSeekBarProgresChanged(String chapterTitle, String pageNumber, int touchMotion);
}
