/*
 * Plain four-value enum with no data or behaviour of its own.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * The content format of a book package, as the server's format name gives it.
 */
public enum BOOK_TYPE {
    DEFAULT,
    EPUB,
    HTML,
    TEXT
}
