/*
 * A single static pass-through: get hands the context and asset path to TypefaceCache.loadTypeface
 * and returns whatever that gives, null included.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Typeface;

import app.stickynote.TypefaceCache;

/**
 * The reader's fonts by asset path (the icon font "kitabooread.ttf" and the book fonts), loaded once
 * and kept in the shared TypefaceCache. Null when the asset can't be loaded.
 */
public class Typefaces {

    public static Typeface get(Context context, String assetPath) {
        return TypefaceCache.loadTypeface(context, assetPath);
    }
}
