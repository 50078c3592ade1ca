/*
 * Draws one text glyph from a font file as a square drawable. The constructor sets up a centred,
 * anti-aliased fill paint, using the font from Typefaces when it loads. The chained setters store
 * the size or colour, set square bounds and ask for a redraw. draw then fits the glyph to whatever
 * bounds are current. Until a size is set, the intrinsic size stays -1, which Drawable hosts read
 * as "no intrinsic size".
 */
package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable showing one glyph of an icon font (for example the close icon of the search box),
 * in a colour and size set by the chained setters.
 */
public class IconDrawable extends Drawable {

    /**
     * Value in dp that actionBarSize converts to pixels.
     */
    private static final int ACTION_BAR_HEIGHT_DP = 32;

    private final Context mContext;
    private final String mIcon;
    private final TextPaint mPaint;
    /**
     * Stays -1 until sizePx runs; the intrinsic width and height both return it.
     */
    private int mSize = -1;
    /**
     * Kept apart from the paint and reapplied on every draw, because color() sets a full ARGB
     * colour and would otherwise overwrite an alpha set earlier.
     */
    private int mAlpha = 255;

    public IconDrawable(Context context, String icon, String fontFile) {
        mContext = context;
        mIcon = icon;
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typefaces.get(context, fontFile);
        // If the font cannot be loaded, the paint keeps its default typeface and the glyph is
        // drawn in that.
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // With CENTER alignment, the x given to drawText is the glyph's horizontal middle, so draw
        // passes the centre of the bounds.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setUnderlineText(false);
    }

    /** The height of an action bar icon. */
    public IconDrawable actionBarSize() {
        return sizeDp(ACTION_BAR_HEIGHT_DP);
    }

    public IconDrawable sizeDp(int sizeDp) {
        // Converts with the display density and truncates, e.g. 32 dp at density 2.0 becomes 64 px
        // and at 1.5 becomes 48 px.
        return sizePx((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                mContext.getResources().getDisplayMetrics()));
    }

    public IconDrawable sizePx(int sizePx) {
        mSize = sizePx;
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The text size follows the bounds height, so the glyph scales to any bounds a host sets
        // later, not only those from sizePx.
        mPaint.setTextSize(bounds.height());
        mPaint.setAlpha(mAlpha);
        Rect textBounds = new Rect();
        mPaint.getTextBounds(mIcon, 0, mIcon.length(), textBounds);
        // Centres the glyph's measured box vertically and returns its baseline; textBounds is
        // relative to the baseline. E.g. bounds 0..64 and textBounds top -50, bottom 4 (height 54)
        // give 0 + 5 + 54 - 4 = 55, so the glyph spans 5..59.
        float textBottom = bounds.top + (bounds.height() - textBounds.height()) / 2f + textBounds.height() - textBounds.bottom;
        canvas.drawText(mIcon, bounds.exactCenterX(), textBottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the area around the glyph stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
