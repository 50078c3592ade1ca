/*
 * Tracks one finger drag while started and keeps the rectangle between the down point and the
 * current point, painting it as an outline. Touches are ignored until start is called, and stop
 * ends tracking and any drag in progress. On lift, the rectangle is announced through
 * GlobalDataManager together with a copy of it and this view. invalidateView empties it again.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * The rectangle a teacher drags over a fixed page in group selection mode. It draws on the canvas
 * of the page view it is set on (setView); when the finger lifts, the rectangle goes to the drag
 * listener through GlobalDataManager.setVo, and invalidateView clears it again.
 */
public class DragRectView extends View {

	private final Paint rectPaint = new Paint();
	/**
	 * Empty while nothing is drawn, and draw then paints nothing.
	 */
	private final Rect rect = new Rect();
	/**
	 * When set, redraws invalidate this view instead of the drag view.
	 */
	private View hostView;
	private String folioID;
	private boolean started;
	private boolean drawing;
	/**
	 * The down point, which stays as one corner of the rectangle while the finger moves.
	 */
	private int startX, startY;

	public DragRectView(Context context) {
		super(context);
	}

	public DragRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets up the outline paint; until it is called, the paint keeps its defaults.
	 */
	public void init() {
		rectPaint.setColor(Color.parseColor("#1E88E5"));
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(4);
		rect.setEmpty();
	}

	public void setView(View view) {
		hostView = view;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		drawing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!started) {
			// Returning false while not started lets the touch reach the views underneath.
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = x;
				startY = y;
				rect.set(x, y, x, y);
				drawing = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					// min and max order the corners whichever way the finger moves. A down at
					// (100, 50) followed by a move to (40, 80) gives left 40, top 50, right 100,
					// bottom 80.
					rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {
					drawing = false;
					rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
					GlobalDataManager.getInstance().broadcastRectDrawListner(this);
					// A copy is handed over, so later clearing of rect does not change the
					// rectangle given out.
					GlobalDataManager.getInstance().setVo(new Rect(rect), this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				// A cancelled gesture leaves nothing drawn and reports nothing.
				rect.setEmpty();
				break;
		}
		redraw();
		// While started, every event is consumed, including those outside a drag.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!rect.isEmpty()) {
			canvas.drawRect(rect, rectPaint);
		}
	}

	/**
	 * Clears the drawn rectangle and redraws the page without it.
	 */
	public void invalidateView() {
		rect.setEmpty();
		drawing = false;
		GlobalDataManager.getInstance().setisInvalidate(false);
		redraw();
	}

	/**
	 * Invalidates the host view when one is set, otherwise this view.
	 */
	private void redraw() {
		if (hostView != null) {
			hostView.invalidate();
		} else {
			invalidate();
		}
	}
}
