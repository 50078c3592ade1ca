/*
 * Gives an ImageView pinch zoom, panning while zoomed and a fitted reset, all drawn through one
 * Matrix that the view uses as its image matrix. Each touch goes to both a ScaleGestureDetector
 * and a GestureDetector: a pinch scales around the fingers' focus with the zoom held between 1 and
 * MAX_SCALE, a scroll moves the image only once zoomed in, and a double tap or a change in the
 * view's size calls fitImage. The zoom is kept in scale beside the matrix, and every change
 * reaches the screen through apply.
 */
package renderer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Attached to an image view showing a page or link image: lets the user zoom it with two fingers
 * (1x to 4x), move it while zoomed and reset it with a double tap. It redraws the image when the
 * user's settings are updated.
 */
public class PdfiumRenderer implements View.OnTouchListener {

    /**
     * The cap is relative to the fitted image, because fitImage puts the fit factor in the matrix
     * and sets scale back to 1.
     */
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The zoom relative to the fit, not the matrix's total scale, which also holds the fit factor.
     */
    private float scale = 1f;

    public PdfiumRenderer(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                        // The factor is recomputed from the clamped zoom so the matrix gets only
                        // the allowed part: at scale 3 a pinch factor of 2 asks for 6, is clamped
                        // to 4, and the matrix is scaled by 4 / 3.
                        factor = newScale / scale;
                        scale = newScale;
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // The detector's distance is the previous position minus the current one, so
                    // it is negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only a new width or height refits; a move at the same size keeps the user's zoom
                // and pan.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    fitImage();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every touch, so the view's own touch handling does not run.
        return true;
    }

    /** Redraws the image after the user's settings changed. */
    public void onSettingsUpdated(boolean isUpdatedFromServer) {
        imageView.invalidate();
    }

    /** Fits the whole image in the view, centred, at scale 1. */
    private void fitImage() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // The reset comes before the checks, so with no drawable or an unmeasured view the matrix
        // ends as the identity at scale 1.
        matrix.reset();
        scale = 1f;
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio keeps the whole image inside: a 1000 x 800 view and a 500 x 500
            // image give min(2, 1.6) = 1.6, an 800 x 800 image, and offsets of 100 and 0.
            float fit = Math.min(viewWidth / (float) drawable.getIntrinsicWidth(),
                    viewHeight / (float) drawable.getIntrinsicHeight());
            matrix.postScale(fit, fit);
            matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit) / 2f,
                    (viewHeight - drawable.getIntrinsicHeight() * fit) / 2f);
        }
        apply();
    }

    private void apply() {
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }
}
