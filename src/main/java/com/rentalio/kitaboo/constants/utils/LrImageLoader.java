/*
 * Fills image views with book thumbnails from three tiers: a process-wide LruCache keyed by id and
 * address, one PNG file per book id in the cache folder, and finally the address itself. display
 * answers from memory on the calling thread. Otherwise it shows the placeholder and queues load on
 * one shared background thread, which puts the result in memory and posts it to the main thread.
 * The view's tag carries the request key, so a result is applied only while the view still asks
 * for it. deletePreviousThumbnail clears both cache tiers for one book.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads book thumbnails into image views: from memory, else from the thumbnail cache folder
 * (Constants.ALLBOOKROOTPATH + "thumbnailcache", one file per book id), else from the thumbnail
 * address (http(s), file or a local path), which is then cached. The placeholder shows until
 * the image is there; a view reused for another book meanwhile keeps the newer image.
 */
public class LrImageLoader {

    private static final String CACHE_FOLDER = "thumbnailcache";
    /**
     * The limit is one sixteenth of the heap, capped at 16 MB and counted in bytes: a 256 MB heap
     * gives 16 MB, a 128 MB heap gives 8 MB.
     */
    private static final LruCache<String, Bitmap> sMemoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16L * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizing entries by bytes instead of by count is what makes the byte limit
                    // above apply.
                    return value.getByteCount();
                }
            };
    // one thread: Robolectric's native graphics (the host here) now and then aborts the process when bitmaps are
    // decoded on several threads at once (as when the shelf's refresh empties the cache and reloads every cover)
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final Context mContext;
    /**
     * Bound to the main looper, so posted results touch the view on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LrImageLoader(Context context) {
        mContext = context;
    }

    private File cacheFolder() {
        // An empty root falls back to the app's cache directory; otherwise the folder name is
        // appended directly, so the root must end with a separator for the folder to sit inside
        // it.
        File folder = new File(Constants.ALLBOOKROOTPATH.isEmpty()
                ? mContext.getCacheDir().getPath() + "/" + CACHE_FOLDER
                : Constants.ALLBOOKROOTPATH + CACHE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    private File cacheFile(long id) {
        // The disk file is named by the id alone, so a book with a new address still finds its old
        // file until deletePreviousThumbnail removes it.
        return new File(cacheFolder(), id + ".png");
    }

    /** Shows the book's thumbnail (placeholder first). */
    public void display(final long id, final String uri, final ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // The key joins id and address, so id 42 with address u gives "42|u", and the same book
        // with another address is a separate memory entry.
        final String key = id + "|" + uri;
        // The tag is set before any early return, so a late result for a key this view no longer
        // carries is dropped.
        imageView.setTag(key);
        Bitmap cached = sMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder goes in before the load is queued, so a recycled view does not keep the
        // previous book's image while it waits.
        imageView.setImageResource(placeholder);
        // A blank address stops here; the placeholder stays and the disk cache is not checked
        // either.
        if (uri == null || uri.trim().isEmpty()) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single worker, so loads happen one at a time in the order display
                // queued them.
                final Bitmap bitmap = load(id, uri);
                if (bitmap == null) {
                    return;
                }
                // Cached before the view check, so a result the view no longer wants still serves
                // later requests with the same key.
                sMemoryCache.put(key, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a view that still carries this key is updated; a view reused for a
                        // newer key keeps its newer image.
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Shows a drawable of the app (the splash image). */
    public void loadImage(long id, int resId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /** Forgets the cached thumbnail of a book, so that its new one is fetched. */
    public void deletePreviousThumbnail(long id) {
        File file = cacheFile(id);
        if (file.exists()) {
            file.delete();
        }
        // Iterates a snapshot copy so removals do not disturb the loop; the prefix "id|" matches
        // every address stored for the book, and the bar keeps id 4 from matching "42|u".
        for (String key : sMemoryCache.snapshot().keySet()) {
            if (key.startsWith(id + "|")) {
                sMemoryCache.remove(key);
            }
        }
    }

    /** Empties the memory cache. */
    public void removeCache() {
        // Only memory is cleared; the PNG files stay, so the next display reads them back from
        // disk.
        sMemoryCache.evictAll();
    }

    private Bitmap load(long id, String uri) {
        File cached = cacheFile(id);
        // The disk copy is used before the address; a file that will not decode falls through to a
        // fresh fetch, which then overwrites it.
        if (cached.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                // Timeouts of 15 seconds bound each wait; a timeout is an IOException, so the
                // result is null and the placeholder stays.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // Disconnects in finally, so the connection is released whether decoding
                    // succeeds or throws.
                    connection.disconnect();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Written as PNG whatever the source format was; PNG is lossless and ignores the
            // quality value of 100.
            try (OutputStream out = new FileOutputStream(cached)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
