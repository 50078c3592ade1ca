/*
 * Adapts the plain Android Scroller to BasePageRenderer. Scroller has no overscroll, so fling
 * drops overX and overY and stops at the given bounds.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerImpl extends BasePageRenderer {
    private Scroller scroller;

    public ScrollerImpl(Context ctx) {
        scroller = new Scroller(ctx);
    }

    @Override
    public boolean computeScroll() {
        // Advances the animation and returns true while it is still running; call it before
        // reading getCurrX or getCurrY.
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

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinish(boolean finish) {
        scroller.forceFinished(finish);
    }
}
