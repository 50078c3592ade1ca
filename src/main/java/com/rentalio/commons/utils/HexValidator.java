package com.rentalio.commons.utils;

import java.util.regex.Pattern;

/**
 * Checks that a colour is given as hex digits, RRGGBB or AARRGGBB, with or without a leading '#'.
 */
public class HexValidator {

    private static final Pattern HEX_PATTERN = Pattern.compile("^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    public boolean validate(String hex) {
        return hex != null && HEX_PATTERN.matcher(hex).matches();
    }
}
