/*
 * A VideoView that also feeds each touch to a GestureDetector and reports single and double taps
 * to one VplayerListeners. init builds the detector from every constructor. onTouchEvent passes
 * each event to the detector first and then returns the VideoView's own result, so normal touch
 * handling is unchanged. A single tap is reported only after the double-tap timeout has passed
 * without a second tap, so one gesture never fires both calls.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.rentalio.bookreader.listener.VplayerListeners;

/**
 * The video surface of the custom media player; passes single and double taps to its listener.
 */
public class VideoPlayer extends VideoView {

    /**
     * May be null; the taps are then taken but not reported.
     */
    private VplayerListeners mListener;
    private GestureDetector mGestureDetector;

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once GestureDetector is sure no second tap is coming, so a double tap
                // does not also count as a single tap.
                if (mListener != null) {
                    mListener.singleTapListener(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.DoubleTapListener(e);
                }
                return true;
            }
        });
    }

    public void setListener(VplayerListeners listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so tap detection never stops VideoView from handling
        // the same events.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
