/*
 * Keeps chapter start seconds parsed from Content entries and draws a small white dot for each
 * over the normal seek bar. Each dot sits at the share of the bar's maximum that its time covers.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that marks the start of each chapter of a media book with a tick.
 */
public class CustomMediaSeekbar extends AppCompatSeekBar {

    private final List<Integer> mTickTimes = new ArrayList<>();
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomMediaSeekbar(Context context) {
        super(context);
        init();
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTickPaint.setColor(Color.WHITE);
    }

    /**
     * Takes the chapter start times (seconds) from the table of contents.
     */
    public void setTickMarkCount(List<Content> contentList) {
        // Earlier ticks are dropped, so each call replaces the ticks rather than adding to them; a
        // null list leaves no ticks.
        mTickTimes.clear();
        if (contentList != null) {
            for (Content content : contentList) {
                if (content != null && content.getSeekTime() != null) {
                    try {
                        mTickTimes.add(Integer.parseInt(content.getSeekTime().trim()));
                    } catch (NumberFormatException e) {
                        // a chapter without a usable time gets no tick
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Counts the parsed times only, so entries without a usable time are not counted.
     */
    public int getTickMarkCount() {
        return mTickTimes.size();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // A maximum of zero or less would divide by zero below, so no ticks are drawn until the
        // maximum is set.
        if (max <= 0 || mTickTimes.isEmpty()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        for (int seconds : mTickTimes) {
            // Seconds are multiplied by 1000 and compared with getMax, so the maximum is taken as
            // milliseconds. With a maximum of 600000 and a tick at 150 s, the dot sits at 0.25 of
            // the padded track width. Times past the end sit at the right end. The dot radius is 3
            // pixels.
            float x = getPaddingLeft() + width * Math.min(1f, seconds * 1000f / max);
            canvas.drawCircle(x, y, 3f, mTickPaint);
        }
    }
}
