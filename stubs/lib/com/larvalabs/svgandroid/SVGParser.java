/*
 * Stand-in for com.larvalabs.svgandroid.SVGParser of the svg-android library, which Maven Central
 * does not serve. Written from the app's callers: reads an SVG file from the raw resources. The
 * parsing is handed on to AndroidSVG (com.caverock:androidsvg-aar, from Maven Central).
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {

    /** Parses the SVG stored as the raw resource resId. */
    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId));
        } catch (SVGParseException e) {
            // This is thrown instead of svg-android's SVGParseException, so a catch of that class
            // does not catch it.
            throw new SVGParseFailure("SVG resource " + resId + " could not be parsed", e);
        }
    }

    /** Unchecked, as the library's own parse failure is: the callers catch nothing. */
    public static class SVGParseFailure extends RuntimeException {
        SVGParseFailure(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
