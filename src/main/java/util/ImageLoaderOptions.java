/*
 * Carries a cache name and a memory share from the reader's setup to PageDataSource, which reads
 * getMemCacheSizeKb once, when addImageCache builds its LRU cache.
 */
package util;

import android.content.Context;

/**
 * How the fixed-page reader caches its page images: the cache's name and the share of the app's
 * memory it may take.
 */
public class ImageLoaderOptions {

    public static class ImageOptionsBuilder {

        private final Context context;
        private final String cacheName;
        /**
         * Defaults to 10 percent of the largest heap, which is inside the allowed range.
         */
        private float memCacheSizePercent = 0.1f;

        public ImageOptionsBuilder(Context context, String cacheName) {
            this.context = context;
            this.cacheName = cacheName;
        }

        /** The share (0.01 to 0.8) of the largest heap the memory cache may fill. */
        public void setMemCacheSizePercent(float percent) {
            // The share is checked before it is stored, so the field always stays between 0.01 and
            // 0.8.
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            this.memCacheSizePercent = percent;
        }

        public String getCacheName() {
            return cacheName;
        }

        /** The memory cache size in kilobytes. */
        public int getMemCacheSizeKb() {
            // The product is computed in float, then rounded. With a 256 MB maxMemory and 0.1:
            // 268435456 × 0.1 / 1024 = 26214.4, which rounds to 26214 KB.
            return Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
