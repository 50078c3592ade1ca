/*
 * A Button whose label and ring follow its own progress field, separate from any ProgressBar.
 * setProgress chooses the label from the stored idle, complete and error texts. onDraw adds a ring
 * only for progress strictly between 0 and 100, as a spinning 90° arc in indeterminate mode.
 * setText is intercepted, so changing the label mid-download only updates the idle text and the
 * label stays blank.
 */
package com.rentalio.kitaboocloud.views.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The open/download button of the book previews. Its progress tells its state: 0 shows the
 * button text, 1..99 hides the text and draws the download progress as a ring (a spinning arc in
 * indeterminate mode), 100 shows the complete text and -1 the error text.
 */
public class CircularProgressButton extends Button {

	private boolean mIndeterminateProgressMode;
	private int mProgress;
	private CharSequence mIdleText;
	private String mCompleteText;
	private String mErrorText;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mSweepStart = 0;

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads back the label the Button constructor applied, so that progress 0 can restore it.
		mIdleText = getText();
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
		// Shown at once only when progress is already exactly 100.
		if (mProgress == 100) {
			super.setText(completeText, BufferType.NORMAL);
		}
	}

	public void setErrorText(String errorText) {
		mErrorText = errorText;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		mIdleText = text;
		// For 1 to 99 only mIdleText changes and the label stays blank. At 0 or below, or at 100
		// and above, the new text shows at once, replacing any complete or error text.
		if (mProgress <= 0 || mProgress >= 100) {
			super.setText(text, type);
		}
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		if (progress == 0) {
			super.setText(mIdleText, BufferType.NORMAL);
		} else if (progress == 100) {
			// Without a complete text, the idle label is shown; the error branch falls back the
			// same way.
			super.setText(mCompleteText != null ? mCompleteText : mIdleText, BufferType.NORMAL);
		} else if (progress < 0) {
			// Any negative value, not just −1, selects the error text.
			super.setText(mErrorText != null ? mErrorText : mIdleText, BufferType.NORMAL);
		} else {
			// Any other value blanks the label, that is 1 to 99 or anything above 100. Only 1 to
			// 99 also get a ring.
			super.setText("", BufferType.NORMAL);
		}
		invalidate();
	}

	/** The progress in percent, as the download callbacks compute it. */
	public void setProgress(float progress) {
		// Truncates, so 99.6 stays 99 and the complete text needs a full 100.
		setProgress((int) progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProgress > 0 && mProgress < 100) {
			float size = Math.min(getWidth(), getHeight());
			// Stroke is a twelfth of the smaller side, but at least 2 px; for example, 96 px gives
			// 8.
			float stroke = Math.max(2f, size / 12f);
			mArcPaint.setStrokeWidth(stroke);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// Keeps one stroke width of margin inside the smaller side; for 96 px the radius is 48
			// − 8 = 40, around the view's centre.
			float r = size / 2f - stroke;
			mBounds.set(cx - r, cy - r, cx + r, cy + r);
			if (mIndeterminateProgressMode) {
				canvas.drawArc(mBounds, mSweepStart, 90, false, mArcPaint);
				// Advances 12° per frame, wrapping at 360, and asks for the next frame in 50 ms,
				// so the arc keeps turning while progress stays in 1 to 99.
				mSweepStart = (mSweepStart + 12) % 360;
				postInvalidateDelayed(50);
			} else {
				// 3.6° per percent, clockwise from the top; for example, 30 gives 108°.
				canvas.drawArc(mBounds, -90, 3.6f * mProgress, false, mArcPaint);
			}
		}
	}
}
