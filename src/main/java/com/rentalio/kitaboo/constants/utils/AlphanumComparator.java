package com.rentalio.kitaboo.constants.utils;

/**
 * The bookshelf's name for the natural ("Book 2" before "Book 10") order of
 * commons.utils.AlphanumComparator; subclasses compare their objects by handing a text of each to
 * compare.
 */
public class AlphanumComparator extends com.rentalio.commons.utils.AlphanumComparator {
}
