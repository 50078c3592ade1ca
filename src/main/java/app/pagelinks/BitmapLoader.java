/*
 * Decodes image files with BitmapFactory, either at full size or subsampled to the size they are
 * shown at.
 */
package app.pagelinks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the book's images (slide show pages) from files, scaled down to the size they are shown at.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the image at path with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight; null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(Context context, String path, int reqWidth, int reqHeight,
                                            Bitmap.Config config, String bookFormat) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // An unreadable file or a non-positive requested size leaves the sample size at 1.
        if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
            // Integer halving: a 4000x3000 image for 1000x700 passes at 2 and 4, fails at 8 (500
            // wide), so it decodes at 1000x750.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
