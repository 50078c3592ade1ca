package com.rentalio.customui.toc;

/**
 * Kept by the table-of-contents views while they are initialised.
 */
public class TOCHelper {
}
