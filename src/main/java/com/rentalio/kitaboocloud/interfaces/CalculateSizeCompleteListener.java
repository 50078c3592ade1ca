/*
 * The size is passed as a String, not a number, so a listener shows it or parses it.
 */
package com.rentalio.kitaboocloud.interfaces;

/**
 * Told when the size of a book's files has been computed (task.CalculateFileSize).
 */
public interface CalculateSizeCompleteListener {

    void filesSizeCalculated(String size);
}
