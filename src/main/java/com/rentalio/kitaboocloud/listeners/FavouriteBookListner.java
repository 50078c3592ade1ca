/*
 * Its single callback receives the favourite flag as a string, not a boolean.
 */
package com.rentalio.kitaboocloud.listeners;

/**
 * Told when a book has been marked ("1") or unmarked ("0") as favourite.
 */
public interface FavouriteBookListner {

    void favouritebooksUpdated(String favourite);
}
