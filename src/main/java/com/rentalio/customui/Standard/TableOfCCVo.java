package com.rentalio.customui.Standard;

/**
 * One entry of the book's table of common-core standards.
 */
public class TableOfCCVo {
}
