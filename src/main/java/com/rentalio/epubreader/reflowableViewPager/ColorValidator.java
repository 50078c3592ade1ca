/*
 * Checks a colour string against one precompiled pattern. Null fails, and surrounding spaces are
 * trimmed, so " #FFF " passes, while "#FFFF" fails because four digits is not an allowed length.
 */
package com.rentalio.epubreader.reflowableViewPager;

import java.util.regex.Pattern;

/**
 * Tells whether a highlight colour is a hex colour the page script can use: "#" with 3, 6 or 8
 * hex digits, for example "#ff0", "#FFFF00" or "#80FFFF00".
 */
public class ColorValidator {
    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    public boolean isValid(String color) {
        return color != null && HEX_COLOR.matcher(color.trim()).matches();
    }
}
