package com.rentalio.customui.interfaces;

/**
 * The reader's listener for page navigation and refresh from a highlight or note, kept by
 * GlobalDataManager.
 */
public interface NavigationAndRefreshListener {
}
