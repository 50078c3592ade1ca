/*
 * valueOf throws IllegalArgumentException for any name that is not exactly one of these six
 * constants, lower case included.
 */
package com.rentalio.kitaboocloud.enums;

/**
 * The format of a bookshelf book. The server's format "name" is read with valueOf; the
 * orientation values come from the BookOrientation node of a book's eBook.xml.
 */
public enum EBookType {
    DEFAULT,
    EPUB,
    AUDIO,
    VIDEO,
    PORTRAIT,
    LANDSCAPE_ONE_PAGE
}
