package com.rentalio.kitaboocloud.bookshelf;

/**
 * The listener the older bookshelf hands to its category grids for removing books in edit mode.
 * Nothing in the bookshelf calls back through it, so it declares no method.
 */
public interface OnDeleteActionListner {
}
