/*
 * A list can call isSection on each row to choose a header layout or an entry layout.
 */
package com.rentalio.kitaboocloud.interfaces;

/**
 * A row of a sectioned list: either a section header or an entry.
 */
public interface Item {

    boolean isSection();
}
