/*
 * Sends every touch on the view to a GestureDetector whose listener classifies flings, and
 * subclasses override onSwipeTop or onSwipeBottom, which do nothing by default. onTouch returns
 * the detector's result, so the touch counts as consumed whenever the detector handles it.
 */
package com.rentalio.customui.gtranslator

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener of the translate dialog that tells a vertical swipe up or down; the dialog
 * expands on a swipe up and shrinks or closes on a swipe down.
 */
abstract class OnDialogSwipeListener(context: Context?) : View.OnTouchListener {

    val gestureDetector: GestureDetector = GestureDetector(context, GestureListener())

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true here is required, because otherwise the detector drops the gesture and
         * onFling is never reported.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The platform may pass a null start event, and such a fling is ignored.
            if (e1 == null) return false
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x
            // A fling counts only if it is mostly vertical, travels more than 100 px and moves
            // faster than 100 px per second. For example, dy = -150, dx = 40 and velocityY = -800
            // calls onSwipeTop, because screen y grows downward.
            if (abs(diffY) > abs(diffX) && abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) onSwipeBottom() else onSwipeTop()
                return true
            }
            return false
        }
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
