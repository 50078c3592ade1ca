/*
 * Adapts Android's OverScroller to the BasePageRenderer scrolling interface, passing position,
 * finish state, fling and force-finish calls straight through.
 */
package app.scroll;

import android.content.Context;
import android.widget.OverScroller;

public class OverScrollHelper extends BasePageRenderer {
    /**
     * Protected so that subclasses can drive the scroller directly, as SimpleOverScroller's
     * computeScroll does.
     */
    protected OverScroller scroller;
    private boolean scrollPending = false;


    public OverScrollHelper(Context ctx) {
        scroller = new OverScroller(ctx);
    }

    /**
     * Each call to computeScrollOffset advances the animation. It returns true while the animation
     * is running, and callers read getCurrX and getCurrY afterwards.
     */
    @Override
    public boolean computeScroll() {
        if (scrollPending) {
            scroller.computeScrollOffset();
            scrollPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    /**
     * overX and overY let the fling run that many pixels past the min and max bounds before
     * OverScroller springs back.
     */
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinish(boolean finish) {
        scroller.forceFinished(finish);
    }

}
