/*
 * Drawable that strokes a circle or, when the level is used, a clockwise arc starting at the top;
 * colour, alpha and colour filter all go to one stroke paint.
 */
package com.rentalio.bookreader.views.audiobook.model;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring (circle outline) of the given stroke width, drawn inside its bounds; with "use level" the
 * ring is drawn as an arc of level/10000 of the circle (a progress ring).
 */
public class RingDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private final float innerRadiusRatio;
    private boolean useLevel;

    /**
     * @param strokeWidth      width of the ring
     * @param innerRadiusRatio inner radius in percent of the half size (0-100)
     */
    public RingDrawable(float strokeWidth, float innerRadiusRatio) {
        this.strokeWidth = strokeWidth;
        this.innerRadiusRatio = innerRadiusRatio;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setUseLevel(boolean useLevel) {
        this.useLevel = useLevel;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning useLevel tells the Drawable framework whether the new level changes how the
        // ring looks.
        invalidateSelf();
        return useLevel;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        // The radius is the larger of two values: the inner-ratio radius, where a ratio under 1
        // counts as 1, and half the size less the stroke width. For 100x80 bounds, ratio 50 and
        // stroke 6, half the size is 40, the ratio radius is 20 and 40 - 6 = 34, so the radius is
        // 34. The stroke is centred on that radius, so half its width lies outside it.
        float radius = Math.max(size / 2f * Math.max(innerRadiusRatio, 1f) / 100f, size / 2f - strokeWidth);
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The level runs from 0 to 10000: level 2500 sweeps 90 degrees, clockwise from -90
        // degrees, which is the top.
        float sweep = useLevel ? 360f * getLevel() / 10000f : 360f;
        canvas.drawArc(oval, -90f, sweep, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring leaves most of its bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
