/*
 * A ProgressBar that paints its own ring in onDraw: a light-grey full circle with an arc over it.
 * The arc sweeps clockwise from the top by the progress share of max, which the constructor sets
 * to 100. In indeterminate mode, while progress is still 0 or less, the arc is instead a 90°
 * segment that turns by re-posting invalidation. Reaching max sets the content description to the
 * complete text.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round download progress on a book tile: a ring filled to the progress (0..100), or a
 * spinning arc while the size is not known yet (indeterminate mode), with the complete text shown
 * for screen readers once the download is done.
 */
public class MobileCircularProgressButton extends ProgressBar {

	private boolean mIndeterminateProgressMode;
	private String mCompleteText = "";
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mSweepStart = 0;

	public MobileCircularProgressButton(Context context) {
		this(context, null);
	}

	public MobileCircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setMax(100);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.LTGRAY);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		mIndeterminateProgressMode = indeterminateProgressMode;
		invalidate();
	}

	public boolean isIndeterminateProgressMode() {
		return mIndeterminateProgressMode;
	}

	public void setCompleteText(String completeText) {
		mCompleteText = completeText;
		// If the download is already complete, the description updates now. Otherwise setProgress
		// applies it once progress reaches max.
		if (getProgress() >= getMax()) {
			setContentDescription(completeText);
		}
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		if (progress >= getMax() && mCompleteText != null) {
			setContentDescription(mCompleteText);
		}
		invalidate();
	}

	/** The progress in percent, as the download callbacks compute it. */
	public void setProgress(float progress) {
		// Float percentages are truncated, so 99.9 stays 99 and the complete text appears only at
		// a full 100.
		setProgress((int) progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Stroke is a tenth of the smaller side, but at least 2 px; for example, a 48×48 view
		// gives 4.8.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		mRingPaint.setStrokeWidth(stroke);
		mArcPaint.setStrokeWidth(stroke);
		// Inset by the padding plus one full stroke width on every side.
		mBounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
				getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
		canvas.drawOval(mBounds, mRingPaint);
		// The spinner shows only while no progress has arrived. Once progress is positive, the
		// determinate arc draws even in indeterminate mode.
		if (mIndeterminateProgressMode && getProgress() <= 0) {
			canvas.drawArc(mBounds, mSweepStart, 90, false, mArcPaint);
			// Each frame moves the start 12°, wrapping at 360, and asks for the next frame in 50
			// ms. One full turn is therefore 30 frames, or 1.5 s, for as long as this branch keeps
			// drawing.
			mSweepStart = (mSweepStart + 12) % 360;
			postInvalidateDelayed(50);
		} else {
			// Sweep is progress over max of a full turn, starting at −90° (the top); for example,
			// 25 of 100 gives 90°. Math.max keeps the divisor at least 1.
			canvas.drawArc(mBounds, -90, 360f * getProgress() / Math.max(1, getMax()), false, mArcPaint);
		}
	}
}
