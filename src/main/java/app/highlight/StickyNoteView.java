/*
 * An image view acting as a selection handle whose state is set from outside: which end it is,
 * whether it was last grabbed, and the position and size to lay it out at. Its only behaviour is
 * on touch-down, where it claims the touched mark and leaves the drag to the page's gesture
 * handling.
 */
package app.highlight;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A selection handle at the start or end of the highlight being made. The overlay lays it out at
 * the stick position and size the highlight manager gives it; grabbing a handle marks it as the
 * touched one, so the following scroll moves that end of the selection.
 */
public class StickyNoteView extends AppCompatImageView {

    public enum StickPosition {START, END}

    private HighlightManager listener;
    private StickPosition stickId;
    private boolean touched;
    /**
     * Values the overlay reads to place this handle; nothing in this class computes them.
     */
    private int stickX, stickY, stickWidth, stickHeight;

    public StickyNoteView(Context context, HighlightManager listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event does anything, and since the view returns false for it, Android
        // sends it no further events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                // clearTouched runs before setTouched(true), so even if that call resets every
                // handle, this one stays marked.
                listener.clearTouched();
            }
            setTouched(true);
        }
        // Not consumed: the page's gesture detector turns the drag into onScroll().
        return false;
    }

    public StickPosition getStickId() {
        return stickId;
    }

    public void setStickId(StickPosition stickId) {
        this.stickId = stickId;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public int getStickX() {
        return stickX;
    }

    public void setStickX(int stickX) {
        this.stickX = stickX;
    }

    public int getStickY() {
        return stickY;
    }

    public void setStickY(int stickY) {
        this.stickY = stickY;
    }

    public int getStickWidth() {
        return stickWidth;
    }

    public void setStickWidth(int stickWidth) {
        this.stickWidth = stickWidth;
    }

    public int getStickHeight() {
        return stickHeight;
    }

    public void setStickHeight(int stickHeight) {
        this.stickHeight = stickHeight;
    }
}
