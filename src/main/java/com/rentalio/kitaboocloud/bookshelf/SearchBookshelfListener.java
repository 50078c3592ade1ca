/*
 * One callback that hands over the search box; its return value says whether the search was
 * handled.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.widget.TextView;

/**
 * Runs the bookshelf search for the text typed in the search box; true when handled.
 */
public interface SearchBookshelfListener {

    boolean searchBookshelf(TextView searchText);
}
