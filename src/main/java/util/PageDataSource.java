/*
 * Gives the fixed-page views the PDF renderer and the target width and height, plus an optional
 * LRU cache of drawn page bitmaps keyed by string. The cache exists only after addImageCache is
 * called. Before that, getBitmapFromMemCache returns null, addBitmapToMemCache drops its bitmap
 * and clearCache does nothing.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.fragment.app.FragmentManager;

import com.rentalio.bookreader.renderer.PdfCore;

/**
 * Where the fixed-page views get their page images: the book's open PDF, the screen size the
 * pages are fitted to, and a memory cache of the page images already drawn.
 */
public class PageDataSource {

    private final Context context;
    private final int width;
    private final int height;
    private final PdfCore pdfCore;
    private LruCache<String, Bitmap> memoryCache;
    private boolean imageFadeIn = true;

    public PageDataSource(Context context, int width, int height, PdfCore pdfCore) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.pdfCore = pdfCore;
    }

    /** Sets up the memory cache as the options say. */
    public void addImageCache(FragmentManager fragmentManager, ImageLoaderOptions.ImageOptionsBuilder options) {
        // The budget and sizeOf must use the same unit, kilobytes. A 26214 KB budget holds three
        // 1080x1920 ARGB bitmaps of 8100 KB each. The max(1) keeps the size positive, because
        // LruCache rejects a maximum of zero or less.
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, options.getMemCacheSizeKb())) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // At least 1, so a bitmap under 1 KB still counts against the budget and the entry
                // count stays bounded.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.imageFadeIn = fadeIn;
    }


    public PdfCore getPdfCore() {
        return pdfCore;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache != null ? memoryCache.get(key) : null;
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        // LruCache throws on a null key or value, so null input is ignored here instead.
        if (memoryCache != null && key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }
}
