package com.rentalio.customui.Standard;

/**
 * One external resource listed in the book's table of resources.
 */
public class TableOfExternalResourcesVo {
}
