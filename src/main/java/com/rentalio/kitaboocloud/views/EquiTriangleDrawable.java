/*
 * On every draw, builds a closed three-point path from the drawable's current bounds and paints it
 * twice: filled first, then outlined. Direction chooses the edge the base lies on and where the
 * apex points. The triangle spans the full width and height of the bounds, so its shape follows
 * their proportions. setAlpha and setColorFilter change both paints together and request a redraw.
 */
package com.rentalio.kitaboocloud.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A triangle filling its bounds, pointing in the given direction (the marker under the selected
 * book of a shelf row), in a fill colour with an outline colour.
 */
public class EquiTriangleDrawable extends Drawable {

    public enum Direction {
        NORTH, SOUTH, EAST, WEST
    }

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Direction mDirection;

    public EquiTriangleDrawable(int fillColor, Direction direction, int strokeColor) {
        mDirection = direction;
        mFill.setStyle(Paint.Style.FILL);
        mFill.setColor(fillColor);
        mStroke.setStyle(Paint.Style.STROKE);
        // Outline width is 1 pixel at any screen density.
        mStroke.setStrokeWidth(1f);
        mStroke.setColor(strokeColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        switch (mDirection) {
            case NORTH:
                // NORTH puts the apex at top centre and the base on the bottom edge. For example,
                // bounds 0,0,20,10 give the points (10,0), (20,10) and (0,10).
                path.moveTo(b.exactCenterX(), b.top);
                path.lineTo(b.right, b.bottom);
                path.lineTo(b.left, b.bottom);
                break;
            case SOUTH:
                // SOUTH puts the base on the top edge and the apex at bottom centre.
                path.moveTo(b.left, b.top);
                path.lineTo(b.right, b.top);
                path.lineTo(b.exactCenterX(), b.bottom);
                break;
            case EAST:
                // EAST puts the base on the left edge and the apex at the right middle.
                path.moveTo(b.left, b.top);
                path.lineTo(b.right, b.exactCenterY());
                path.lineTo(b.left, b.bottom);
                break;
            // WEST is the default branch: the base is on the right edge and the apex at the left
            // middle.
            default:
                path.moveTo(b.right, b.top);
                path.lineTo(b.right, b.bottom);
                path.lineTo(b.left, b.exactCenterY());
                break;
        }
        path.close();
        // Fill is drawn before the stroke so the outline sits on top and stays visible.
        canvas.drawPath(path, mFill);
        canvas.drawPath(path, mStroke);
    }

    @Override
    public void setAlpha(int alpha) {
        mFill.setAlpha(alpha);
        mStroke.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFill.setColorFilter(colorFilter);
        mStroke.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners of the bounds stay empty and alpha can be
        // lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
