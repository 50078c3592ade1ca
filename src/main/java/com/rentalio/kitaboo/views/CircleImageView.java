/*
 * Shows an image clipped to a circle with a stroked border, and loads a user's picture into it.
 * setImage first tries a JPEG in the profile picture folder named after the user id. Otherwise it
 * downloads from an http(s) address on a new thread, writes the decoded bitmap back to that file
 * and posts it to the main thread. onDraw clips the ImageView's normal drawing to the circle, then
 * strokes the border on top.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The round profile picture: the image is clipped to a circle with a thin border. setImage shows
 * the user's picture from the profile picture folder (userId + ".jpg"), fetching it from the
 * server's address first when it is not there yet or a refresh is asked for.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    /**
     * Tied to the main looper, so a bitmap decoded on the download thread is set on the thread
     * that owns the view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, e.g. 6 px at density 3.0.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.WHITE);
        // CENTER_CROP fills the whole view before clipping, so the circle has no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the profile picture of the user: the saved file, or the one at the address (saved
     * for next time) when there is no saved file or refresh is true.
     */
    public void setImage(final String url, final String userId, boolean refresh) {
        // The folder path is joined with no separator added, so it must end with one for the file
        // to sit inside the folder.
        final File file = new File(Utils.getProfilePicFolderPathCompat(getContext()) + userId + ".jpg");
        if (file.exists() && !refresh) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A saved file that fails to decode is handled like a missing one and leads to a
            // download.
            if (bitmap != null) {
                setImageBitmap(bitmap);
                return;
            }
        }
        // Without an http or https address nothing changes: the view keeps its current image and
        // the saved file is left as it is.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network reads run here rather than on the main thread, where Android throws
                // NetworkOnMainThreadException.
                final Bitmap bitmap = download(url, file);
                // On failure nothing is posted, so the view keeps whatever it showed.
                if (bitmap != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }, "profile-pic").start();
    }

    /**
     * Returns the decoded image, or null when the response cannot be decoded or an IOException
     * occurs. The target file is written only after decoding succeeds, replacing any earlier
     * picture.
     */
    private static Bitmap download(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            Bitmap bitmap;
            // try-with-resources closes the stream, and the finally disconnects even when reading
            // throws.
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
            if (bitmap != null) {
                try (OutputStream out = new FileOutputStream(target)) {
                    // Always re-encoded as JPEG at quality 95, whatever format was served, to
                    // match the ".jpg" name that setImage reads.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side so the circle fits non-square views, e.g. 100x80
        // gives radius 40 centred at (50, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border drawn afterwards is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A stroke is centred on its path, so shrinking the radius by half the stroke keeps the
        // border inside the clip. E.g. radius 40 with a 6 px stroke is drawn at 37 and covers
        // 34..40.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2f, mBorderPaint);
    }
}
