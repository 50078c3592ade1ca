/*
 * Base of the reader's page containers; its one helper replays a tap on the container's own
 * children.
 */
package app.epub;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A pager item of the fixed-layout EPUB reader: the view that holds one page or a two-page spread.
 */
public abstract class BaseSpreadView extends RelativeLayout {

    public BaseSpreadView(Context context) {
        super(context);
    }

    /**
     * Hands a tap to the page views: the given down event, then the matching up event at the same
     * point, so a selection or menu open on the page is dismissed as by a real tap.
     */
    protected void dispatchTapEvent(MotionEvent downEvent) {
        dispatchTouchEvent(downEvent);
        // Sharing the down event's down time makes the two events one gesture; the up event has no
        // meta state.
        MotionEvent upEvent = MotionEvent.obtain(downEvent.getDownTime(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, downEvent.getX(), downEvent.getY(), 0);
        dispatchTouchEvent(upEvent);
        upEvent.recycle();
        // Both events are recycled here, so the caller gives up its down event and must not touch
        // it after this call.
        downEvent.recycle();
    }
}
