/*
 * Holds one table cell, its text and whether it is a column title, both fixed at construction and
 * never changed.
 */
package com.rentalio.kitaboocloud.analytics;

/**
 * One cell of the class analytics table: its text and whether it is a column title.
 */
public class StudentDetailPOJODemo {

    private final String mText;
    /**
     * True for column-title cells.
     */
    private final boolean mHeader;

    public StudentDetailPOJODemo(String text, boolean header) {
        mText = text;
        mHeader = header;
    }

    public String getText() {
        return mText;
    }

    public boolean isHeader() {
        return mHeader;
    }
}
