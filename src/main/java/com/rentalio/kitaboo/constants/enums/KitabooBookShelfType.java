/*
 * Names the three bookshelf layouts the app can start with.
 */
package com.rentalio.kitaboo.constants.enums;

/**
 * The bookshelf layout chosen at start and stored under Constants.BOOKSHELF_TYPE.
 */
public enum KitabooBookShelfType {
    MOBILE,
    TAB_ENTERPRISE,
    BOOK_COLLECTION
}
