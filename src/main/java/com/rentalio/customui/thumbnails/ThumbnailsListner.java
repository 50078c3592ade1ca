/*
 * Declares the callbacks the thumbnail panel makes to the reader, both for navigation and to hand
 * over its views once they are built.
 */
package com.rentalio.customui.thumbnails;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

/**
 * Implemented by the reader for the thumbnail panels: goes to a page (by id or typed number),
 * back and forward in the page history, and is handed the panel's views as they are created.
 */
public interface ThumbnailsListner {

	void ThumbnailpageNavigation(int pageId);

	/**
	 * The page number arrives as the typed text, not parsed to a number.
	 */
	void onGotoClick(String pageNumber);

	void NavigatePreviousPage();

	void NavigateNextPage();

	/**
	 * Both history buttons come in one call, with next before previous.
	 */
	void onPageHistoryButtonsCreated(Button nextButton, Button previousButton);

	void onSeekbarViewCreated(SeekBar seekBar);

	void onThumbnailViewCreated(View thumbnailView);
}
