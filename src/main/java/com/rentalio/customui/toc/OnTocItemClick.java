/*
 * Declares the single callback a contents row tap makes, passing the row's list position.
 */
package com.rentalio.customui.toc;

/**
 * Implemented by the table-of-contents views: opens the next level (the children) of the entry at
 * the given position.
 */
public interface OnTocItemClick {

	void openNextLevel(int position);
}
