/*
 * Gets the page content's height and the chapter's spine path on each scroll.
 */
package com.rentalio.customui.interfaces;

/**
 * A screen that hosts the page scroll seek bar: told how far a chapter's page has scrolled, so the
 * seek bar can follow.
 */
public interface IPageScrollSeekbarListner {

    void onWebPageScroll(float webViewContentHeight, String spinPath);
}
