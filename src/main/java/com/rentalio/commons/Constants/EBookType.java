/*
 * Constants with no fields or methods; adding or reordering them changes their ordinal() values.
 */
package com.rentalio.commons.Constants;

/**
 * The kind of a book as the server names its format ("EPUB", "FIXEDEPUB", "AUDIO" ...), and the page
 * layouts of the fixed-page reader.
 */
public enum EBookType {
    DEFAULT,
    EPUB,
    REFLOWEPUB,
    FIXEDEPUB,
    FIXEDKITABOO,
    AUDIO,
    VIDEO,
    PORTRAIT,
    LANDSCAPE_ONE_PAGE,
    LANDSCAPE_TWO_PAGE
}
