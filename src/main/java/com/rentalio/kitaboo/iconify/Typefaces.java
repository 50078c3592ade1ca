package com.rentalio.kitaboo.iconify;

/**
 * The bookshelf's name for the font loader of customui.iconify.Typefaces (same cache).
 */
public class Typefaces extends com.rentalio.customui.iconify.Typefaces {
}
