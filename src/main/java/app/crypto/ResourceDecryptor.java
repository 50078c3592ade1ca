/*
 * Hands a book resource lookup to ConversionUtils.getAssetFromPath, passing the context, path and
 * key through unchanged.
 */
package app.crypto;

import android.content.Context;

import com.rentalio.bookreader.encryption.ConversionUtils;

/**
 * Gives the reader web views an encrypted book resource in a form they can load. The resource types
 * are those of ConversionUtils (0 audio and 1 video as a path to the decrypted copy, 4 an image as
 * the decrypted file); 5 is an SVG image, stored and returned like the other image files.
 */
public class ResourceDecryptor {

    public static final int TYPE_SVG = 5;

    public static Object loadResource(Context context, String path, int type, String key) throws Exception {
        // SVG is looked up as an image file; every other type number goes through as given.
        if (type == TYPE_SVG) {
            type = ConversionUtils.TYPE_IMAGE_FILE;
        }
        return ConversionUtils.getAssetFromPath(context, path, type, key);
    }
}
