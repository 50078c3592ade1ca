/*
 * Stand-in for com.larvalabs.svgandroid.SVG of the svg-android library, which Maven Central does
 * not serve. Written from the app's callers: a parsed SVG image that gives a PictureDrawable. The
 * drawing is handed on to AndroidSVG (com.caverock:androidsvg-aar, from Maven Central).
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final com.caverock.androidsvg.SVG svg;

    SVG(com.caverock.androidsvg.SVG svg) {
        this.svg = svg;
    }

    /** A new drawable of the image at its own size (each call draws the image again). */
    public PictureDrawable createPictureDrawable() {
        Picture picture = svg.renderToPicture();
        return new PictureDrawable(picture);
    }
}
