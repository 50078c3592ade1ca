package com.rentalio.customui.Standard;

/**
 * One entry of the book's table of TEKS (Texas essential knowledge and skills) standards.
 */
public class TableOfTEKSVo {
}
