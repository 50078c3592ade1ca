/*
 * A seekbar drawn and measured vertically. Measure and size calls are passed to the parent with
 * width and height swapped, and the canvas is rotated a quarter turn before drawing. Its measured
 * height is the device height minus a reserved amount chosen by screen density and device type.
 * Each touch action is stored in the SDKManager singleton, and seekToTouch reads it back to turn
 * the touch's Y position into progress. setViewDetails must be given a colour resource id before
 * the first draw, since onDraw tints with it.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.renderer.utility.Utility;

public class PageScrollSeekbar extends AppCompatSeekBar {
	private Context context;
	private int viewDetails;
	private String orientation;
	private String verticalOrientationTag = "verticalSeekBar";

	public PageScrollSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PageScrollSeekbar(Context context) {
		super(context);
		this.context = context;
	}

	public PageScrollSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void changeSeekbarOrientation(String seekbarOrientation) {
		orientation = seekbarOrientation;
	}

	@Override
	protected void onDraw(Canvas c) {// rotates the canvas so the bar is drawn vertically
		// The tag is fixed at "verticalSeekBar", so this branch runs on every draw.
		if (verticalOrientationTag
				.equalsIgnoreCase("verticalSeekBar")) {
			// After a 90-degree rotation the content lies off-canvas; shifting by minus the width
			// brings it back into view.
			c.rotate(90f);
			c.translate(0, -this.getWidth());

			Utils.getDeviceHeight(context);

			// viewDetails is used as a colour resource id for both the track and the thumb.
			this.getProgressDrawable().setColorFilter(
					context.getResources().getColor(viewDetails),
					android.graphics.PorterDuff.Mode.SRC_IN);
			this.getThumb()
					.setColorFilter(
							context.getResources().getColor(viewDetails),
							android.graphics.PorterDuff.Mode.SRC_IN);

		}
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// Swapping the specs makes the parent measure with the axes exchanged, and the height is
		// then replaced below.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		int height = 0;
		height = Utils.getDeviceHeight(context);

		setMeasuredDimension(getMeasuredWidth(),
				height - computeReservedHeight());
	}

	/**
	 * Reserved pixels on mobile are 430 at 480 dpi, 320 or 400 at 420 dpi (portrait or landscape),
	 * and 495 otherwise. On other devices they are 230, 350 or 300 at 240, 360 or 320 dpi, and 270
	 * otherwise.
	 */
	private int computeReservedHeight() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		int reserved = 270;
		boolean mShowMobileUi = Utility.isDeviceTypeMobile(context);
		if (mShowMobileUi) {
			if (dpi == 480) {
				reserved = 430;
			} else if (dpi == 420) {
				int orientation = Utils.getScreenOrientation(context);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					reserved = 320;
				} else {
					reserved = 400;
				}
			} else {
				reserved = 495;
			}
		} else {
			if (dpi == 240) {
				reserved = 230;
			} else if (dpi == 360) {
				reserved = 350;
			} else if (dpi == 320) {
				reserved = 300;
			}
		}
		return reserved;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		// The swap matches the rotated drawing, so the parent lays out the track along the
		// vertical side.
		super.onSizeChanged(height, width, oldheight, oldwidth);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled bar pass the touch on.
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			SDKManager.getInstance().setSeekbarTouchMotion(
					MotionEvent.ACTION_DOWN);
			break;

		case MotionEvent.ACTION_MOVE:
			SDKManager.getInstance().setSeekbarTouchMotion(
					MotionEvent.ACTION_MOVE);
			seekToTouch(event);

			break;

		case MotionEvent.ACTION_UP:
			SDKManager.getInstance()
					.setSeekbarTouchMotion(MotionEvent.ACTION_UP);
			seekToTouch(event);
			break;

		case MotionEvent.ACTION_CANCEL:
			SDKManager.getInstance().setSeekbarTouchMotion(
					MotionEvent.ACTION_CANCEL);

			break;
		}
		// Every event is consumed while enabled, including action codes not handled above.
		return true;
	}

	public void setViewDetails(int vo) {
		viewDetails = vo;
	}

	/**
	 * This re-runs the swapped size pass so the thumb is repositioned for the current progress.
	 */
	public void updateThumb() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	private void seekToTouch(MotionEvent event) {
		// Because the bar is rotated, position runs along Y. For example, with a maximum of 100
		// and a touch at y=150 on a height of 600, progress is 25.
		float mSeekPercent = event.getY() / getHeight();
		int mSeekProgress = (int) (getMax() * mSeekPercent);
		// This reads back the action onTouchEvent just stored. A move sets progress one above the
		// computed value and skips out-of-range positions. An up clamps negative values to 0 and
		// leaves values above the maximum to setProgress.
		if (SDKManager.getInstance().getSeekbarTouchMotion() == MotionEvent.ACTION_MOVE) {
			if ((mSeekProgress >= 0)
					&& (mSeekProgress <= getMax()))
				setProgress(mSeekProgress + 1);
		} else {
			if (mSeekProgress < 0) {
				mSeekProgress = 0;
			}
			setProgress(mSeekProgress);
		}
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
