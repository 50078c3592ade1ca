/*
 * A static forwarder: toLocalDigits hands its input straight to the fragment's static method and
 * returns that result.
 */
package com.rentalio.epubreader.reflowableViewPager;

/**
 * The digit conversion under the name its callers use (a top-level toLocalDigits): Western digits
 * become Arabic-Indic digits for the "ar" and "hb" languages, as
 * {@link ReflowablePlayerFragment#toLocalDigits(String)} does.
 */
public final class ToLocalDigitsKt {

    /**
     * Private, so the class is never instantiated.
     */
    private ToLocalDigitsKt() {
    }

    public static String toLocalDigits(String input) {
        return ReflowablePlayerFragment.toLocalDigits(input);
    }
}
