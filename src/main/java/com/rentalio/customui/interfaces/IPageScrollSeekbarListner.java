package com.rentalio.customui.interfaces;

/**
 * A screen that hosts the page scroll seek bar.
 */
public interface IPageScrollSeekbarListner {
}
